/*
 * Abstract base of the account screens. Each subclass gives its layout through
 * getLayoutResourceId, and onCreate inflates it into content_frame of activity_drawer. onCreate
 * also reads the token from AppPreferences and the two ids from the intent once. The menu rows
 * come from R.array.itens_menu, and a tap on row N starts TELAS_MENU[N] with the same ids. The
 * ActionBarDrawerToggle links the action bar's home button to the drawer. Subclasses call the
 * protected helpers for the armed state subtitle, a pending push message and logout.
 */
package br.com.tallevel.somaseg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import net.grandcentrix.tray.AppPreferences;

/**
 * Base of the account screens: shows the screen's layout inside a DrawerLayout whose menu opens
 * the other screens with the same idEmpresa and idConta, and holds what they share.
 */
public abstract class DrawerActivity extends AppCompatActivity {

    /** The screens of the menu, in the order of R.array.itens_menu. */
    private static final Class<?>[] TELAS_MENU = {
            SomaOsActivity.class, ComercialActivity.class, ImagemActivity.class, AutomacaoActivity.class};

    /**
     * Read once in onCreate, and "" when none is stored; a later change in AppPreferences is not
     * seen by a screen that is already open.
     */
    protected String token;
    /**
     * Null when the intent has no such extra; it is passed on unchanged to every screen the menu
     * opens.
     */
    protected String idEmpresa;
    protected String idConta;
    private AppPreferences appPreferences;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Called inside onCreate, so it cannot depend on anything the subclass sets only after its own
     * super.onCreate returns.
     */
    protected abstract int getLayoutResourceId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        // The subclass layout is attached into content_frame (attachToRoot true), so its views can
        // be found with findViewById right after this line.
        getLayoutInflater().inflate(getLayoutResourceId(), findViewById(R.id.content_frame), true);

        appPreferences = new AppPreferences(getApplicationContext());
        token = appPreferences.getString("token", "");
        idEmpresa = getIntent().getStringExtra("idEmpresa");
        idConta = getIntent().getStringExtra("idConta");

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ListView mDrawerList = findViewById(R.id.drawer_list);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.itens_menu)));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                // The row position indexes TELAS_MENU directly, so R.array.itens_menu must have
                // the same length and order; an extra menu row would throw
                // ArrayIndexOutOfBoundsException. Choosing the current screen's own row starts a
                // new copy of it, and this screen is not finished.
                Intent tela = new Intent(getApplicationContext(), TELAS_MENU[position]);
                tela.putExtra("idEmpresa", idEmpresa);
                tela.putExtra("idConta", idConta);
                startActivity(tela);
            }
        });

        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.abrir_menu, R.string.fechar_menu);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Needs a theme that provides an action bar, because getSupportActionBar is used without a
        // null check here and in VerificaArmadoDesarmado.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle icon after any saved state is restored, so the icon matches whether the
        // drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button click and opens or closes the drawer; every other item
        // goes to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    protected void ShowToastMessage(String message){
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the panel state stored under "armadoDesarmado" as the action bar's subtitle; none
     * stored, no subtitle.
     */
    protected void VerificaArmadoDesarmado() {
        getSupportActionBar().setSubtitle(appPreferences.getString("armadoDesarmado", null));
    }

    /**
     * Shows a pending message stored under "pushMessage" once, then drops it.
     */
    protected void VerificaTrataPushMessage() {
        // The key is removed right after the toast, so a later call, for example after a pause and
        // resume, shows nothing; the test checks that the toast count stays at 1.
        if (appPreferences.contains("pushMessage")) {
            ShowToastMessage(appPreferences.getString("pushMessage", ""));
            appPreferences.remove("pushMessage");
        }
    }

    /**
     * Drops the token and the server data and goes back to the phone screen as a new task.
     */
    protected void Logout() {
        appPreferences.remove("token");
        Utils.limparDadosServidor(getApplicationContext());
        Intent tokenScreen = new Intent(getApplicationContext(), TokenActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the whole task, so the back button cannot
        // return to an account screen after logout.
        tokenScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(tokenScreen);
        finish();
    }
}

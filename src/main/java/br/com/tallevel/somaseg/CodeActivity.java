/*
 * Sends the typed activation code, with the stored token, to HttpService, and acts on the JSON
 * reply that comes back as a local broadcast. onCreate registers HttpReceiver for
 * ACTION_RECEIVE_HTTP_CODE, and onDestroy unregisters it. A tap runs EnviarCodigo, which checks
 * the field and the network, locks the form and calls CriaServiceHttp. The reply unlocks the form.
 * OK opens SomaOsActivity. REDIRECT stores the server data and calls CriaServiceHttp again with
 * the same codigo. Any other message only shows a toast. The codigo field is the state that the
 * first send and a resend share.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONObject;

/**
 * Sends the activation code typed by the user, with the token stored by TokenActivity, through
 * HttpService, and opens the account's first drawer screen when the portal accepts it.
 */
public class CodeActivity extends AppCompatActivity {

    private View mCodigoView;
    private View mButtonEnviarCodigo;
    private View mProgressView;
    /**
     * Set only in EnviarCodigo, after the field passed the empty check; it stays "" until the
     * first send.
     */
    private String codigo = "";
    private AppPreferences appPreferences;
    /**
     * Registered in onCreate and kept until onDestroy, so a reply that arrives while the screen is
     * stopped is still handled.
     */
    public HttpReceiver mHttpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);

        appPreferences = new AppPreferences(getApplicationContext());

        mCodigoView = findViewById(R.id.codigo_code);
        mButtonEnviarCodigo = findViewById(R.id.enviar_codigo);
        mProgressView = findViewById(R.id.code_progress);

        if(mHttpReceiver == null){
            mHttpReceiver = new HttpReceiver();
            IntentFilter codeFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_CODE);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver,codeFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHttpReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
            mHttpReceiver = null;
        }
    }

    /**
     * Hides the keyboard using the window token of the tapped view, then takes one of three
     * branches: mark the empty field, send, or show the offline toast. A request is started only
     * in the middle branch.
     */
    public void EnviarCodigo(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        EditText codigoEdit = findViewById(R.id.codigo_code);

        //verifica se o código foi preenchido
        if (TextUtils.isEmpty(codigoEdit.getText().toString())) {
            // TextUtils.isEmpty is true only for a zero-length text, so a code of spaces passes
            // this check and is sent.
            codigoEdit.setError("Este campo é obrigatório");
            codigoEdit.requestFocus();
        } else if (isOnline()) {
            // The form is locked before the service starts and is unlocked only when a reply
            // broadcast arrives; with no reply it stays locked.
            showProgress(true);
            codigo = codigoEdit.getText().toString();
            CriaServiceHttp();
        } else {
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    /**
     * No active network gives null, which counts as offline; a network that is known but not
     * connected also counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Takes the code from the field, so a REDIRECT reply can resend the same request.
     */
    private void CriaServiceHttp(){
        Context context = getApplicationContext();
        Intent intent = new Intent(context, HttpService.class);
        intent.setAction(Constants.ACTION_SEND_HTTP_CODE);
        intent.putExtra("Url", Constants.URL_SOMASEG_CODE);
        intent.putExtra("Host", Constants.HOST);
        intent.putExtra("DbUsername", Constants.DBUSERNAME);
        intent.putExtra("DbPassword", Constants.DBPASSWORD);
        // With no stored token this sends "", and the request is still made.
        intent.putExtra("token", appPreferences.getString("token", ""));
        intent.putExtra("code", codigo);

        // HttpService answers by broadcasting ACTION_RECEIVE_HTTP_CODE with the reply text in the
        // "HttpResult" extra, which HttpReceiver reads.
        context.startService(intent);
    }

    private class HttpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.ACTION_RECEIVE_HTTP_CODE.equals(intent.getAction())) {
                // The form is unlocked for every reply, before its message is read, so a REDIRECT
                // resend runs with the form already enabled.
                showProgress(false);
                String HttpResult = intent.getStringExtra("HttpResult");
                try{
                    JSONObject objeto = new JSONObject(HttpResult);
                    // A reply without "message" makes getString throw, so it takes the catch
                    // branch, just like malformed JSON.
                    String message = objeto.getString("message");
                    if(message.equals("OK")){
                        Intent telaInicial = new Intent(getApplicationContext(), SomaOsActivity.class);
                        // Both ids must be in an OK reply: if either is missing, getString throws,
                        // no screen opens and the catch toast shows instead.
                        telaInicial.putExtra("idEmpresa", objeto.getString("idEmpresa"));
                        telaInicial.putExtra("idConta", objeto.getString("idConta"));
                        startActivity(telaInicial);
                        finish();
                    }else if(message.equals("REDIRECT")){
                        // When the three server fields are stored, the same codigo is sent again;
                        // the test sees exactly one new service start. If a field is missing,
                        // nothing is stored and nothing is resent.
                        if(Utils.salvarDadosServidor(getApplicationContext(),objeto)){
                            CriaServiceHttp();
                        }else{
                            ShowToastMessage("Falha ao validar o código");
                        }
                    }else if(message.equals("MIGRANDO")){
                        // This default shows when a MIGRANDO reply has no "motivo"; when the reply
                        // has one, its text replaces the default.
                        String motivo = "No momento seu acesso está indisponível";
                        if(objeto.has("motivo")){
                            motivo = objeto.getString("motivo");
                        }
                        ShowToastMessage(motivo);
                    }else{
                        ShowToastMessage("Código inválido");
                    }
                } catch (Exception e){
                    // An empty reply (the server could not be reached) also ends here.
                    ShowToastMessage("Erro ao validar o código, por favor tente novamente");
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    /**
     * Locks the form while show is true: the button ignores taps and the code field is disabled.
     * The spinner is shown or removed from the layout (GONE).
     */
    private void showProgress(final boolean show) {
        mButtonEnviarCodigo.setClickable(!show);
        mCodigoView.setEnabled(!show);

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void ShowToastMessage(String message){
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }
}

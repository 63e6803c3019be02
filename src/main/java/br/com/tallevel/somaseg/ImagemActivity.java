/*
 * Displays a grid of photos for the company and account ids passed in the launching intent.
 * onCreate binds the views, registers one local receiver for two actions and asks HttpService for
 * the photos. The reply arrives as a broadcast whose JSON the receiver parses into Foto items,
 * which GridImagemAdapter shows. Tapping a cell opens FotoActivity with every photo URL and the
 * tapped position. The request path and the receiver share itensLista and the visibility helpers.
 */
package br.com.tallevel.somaseg;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.tallevel.somaseg.model.Foto;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagemActivity extends DrawerActivity {

    private ProgressBar progressBar;
    private GridView gridFotos;
    private TextView text_sem_registros;
    /**
     * Backing list for the grid adapter. It is created once in onCreate and only appended to by
     * the receiver, never cleared.
     */
    private ArrayList<Foto> itensLista;
    /**
     * Read from the launching intent and forwarded unchanged to HttpService. It is null if the
     * caller did not supply the extra; the same holds for idConta.
     */
    private String idEmpresa;
    private String idConta;
    private HttpReceiver mHttpReceiver;
    private ProgressDialog progressDialog;

    @Override
    protected int getLayoutResourceId(){
        return R.layout.activity_grid_imagem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        progressBar = findViewById(R.id.grid_imagem_progress);
        text_sem_registros = findViewById(R.id.text_sem_registros_grid_imagem);
        gridFotos = findViewById(R.id.grid_imagem);


        itensLista = new ArrayList<>();

        idEmpresa = getIntent().getStringExtra("idEmpresa");
        idConta = getIntent().getStringExtra("idConta");

        // One receiver instance is registered for both actions, so the single unregister call in
        // onDestroy removes both registrations.
        if(mHttpReceiver == null) {
            mHttpReceiver = new HttpReceiver();
            IntentFilter fotosFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_FOTOS);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, fotosFilter);

            IntentFilter armadoFilter = new IntentFilter(Constants.ACTION_READ_ARMADO_DESARMADO);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver,armadoFilter);
        }

        // The grid stays hidden behind the progress bar until a reply broadcast arrives, or until
        // CriaServiceHttp finds no connection.
        showProgress(true);

        CriaServiceHttp();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Clearing the field after unregistering keeps this block from running twice. An
        // IllegalStateException is only printed, and destruction continues.
        if(mHttpReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            } catch (IllegalStateException ex) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
    }

    /**
     * When offline, the progress bar is hidden and a toast is shown. No request is started, so no
     * reply broadcast follows.
     */
    private void CriaServiceHttp() {

        // The ids and the URL, host and database constants travel as intent extras. HttpReceiver
        // below picks up the reply by ACTION_RECEIVE_HTTP_FOTOS and reads it from the HttpResult
        // extra.
        if (isOnline()) {
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.setAction(Constants.ACTION_SEND_HTTP_FOTOS);
            intent.putExtra("Url", Constants.URL_SOMASEG_FOTOS);
            intent.putExtra("Host", Constants.HOST);
            intent.putExtra("DbUsername", Constants.DBUSERNAME);
            intent.putExtra("DbPassword", Constants.DBPASSWORD);
            intent.putExtra("idEmpresa", idEmpresa);
            intent.putExtra("idConta", idConta);
            getApplicationContext().startService(intent);
        }
        else {
            showProgress(false);
            ShowToastMessage("Sem internet disponível no momento");
        }
    }

    /**
     * The grid and the progress bar are always set opposite: true shows only the bar and false
     * shows only the grid. The no-records text is left untouched here.
     */
    private void showProgress(final boolean show) {

        gridFotos.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Same pattern with the no-records text. Both helpers write the grid's visibility, so
     * whichever runs last decides it.
     */
    private void ShowNenhumResultado(final boolean show) {

        gridFotos.setVisibility(show ? View.GONE : View.VISIBLE);
        text_sem_registros.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private class HttpReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Dispatches on the intent action. The photo reply fills the grid, and the second
            // registered action only calls VerificaArmadoDesarmado.
            String action = intent.getAction();

            if (Constants.ACTION_RECEIVE_HTTP_FOTOS.equals(action)) {

                // The progress bar is hidden on every photo reply, whatever it holds, before the
                // code chooses between the grid and the no-records text.
                showProgress(false);

                final String jsonString = intent.getStringExtra("HttpResult");

                // A null or empty result skips parsing and goes straight to the error toast.
                if (!TextUtils.isEmpty(jsonString)) {

                    try {
                        System.out.println(jsonString);

                        // A missing key (message, countFotos, fotos, url, dataHora) or malformed
                        // JSON throws here or below and lands in the catch, which shows the
                        // no-records text.
                        final JSONObject dataObj = new JSONObject(jsonString);
                        final String strMessage = dataObj.getString("message");

                        if (strMessage.equals("OK")) {
                            final int countFotos = dataObj.getInt("countFotos");
                            // countFotos, not the array length, bounds the loop. With countFotos 3
                            // and only 2 entries in fotos, index 2 throws and the catch runs, but
                            // the two photos already added stay in itensLista.
                            if(countFotos > 0) {
                                ShowNenhumResultado(false);

                                final JSONArray fotosArray = dataObj.getJSONArray("fotos");
                                // URLs are collected in the same order as itensLista, so a grid
                                // position points at the same photo inside FotoActivity.
                                final JSONArray urlFotosInspecao = new JSONArray();

                                for (int i = 0; i < countFotos; i++) {

                                    final JSONObject fotoObj = fotosArray.getJSONObject(i);
                                    final Foto foto = new Foto();
                                    foto.url = fotoObj.getString("url");
                                    foto.dataHora = fotoObj.getString("dataHora");

                                    itensLista.add(foto);

                                    urlFotosInspecao.put(foto.url);
                                }

                                // A new adapter over the whole list is set on each OK reply.
                                gridFotos.setAdapter(new GridImagemAdapter(getApplicationContext(), itensLista));

                                gridFotos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The listener closes over this reply's URL array and
                                        // count. FotoActivity receives the array as a JSON string
                                        // plus the tapped cell's position.
                                        Intent it = new Intent(getApplicationContext(), FotoActivity.class);
                                        it.putExtra("urlFotosInspecao",urlFotosInspecao.toString());
                                        it.putExtra("countFotosInspecao", countFotos);
                                        it.putExtra("position", position);

                                        startActivity(it);
                                    }
                                });
                            }
                            else{
                                // A count of zero or less shows the no-records text without
                                // touching the list or the adapter.
                                ShowNenhumResultado(true);
                            }
                        }
                        else if(strMessage.equals("REDIRECT")){
                            // The server points to another endpoint; store its data for the next request
                            ShowNenhumResultado(true);
                            Utils.salvarDadosServidor(getApplicationContext(),dataObj);
                            ShowToastMessage("Falha ao enviar requisição. Por favor, tente novamente!");
                        }
                        else if(strMessage.equals("MIGRANDO")){
                            ShowNenhumResultado(true);
                            String motivo = "No momento seu acesso está indisponível";
                            // motivo is optional; without it the default unavailability text is
                            // shown.
                            if(dataObj.has("motivo")){
                                motivo = dataObj.getString("motivo");
                            }
                            ShowToastMessage(motivo);
                            System.out.println(motivo);
                        }
                        else {
                            // Any other message value is treated as a load error.
                            ShowNenhumResultado(true);
                            ShowToastMessage("Erro ao carregar fotos");
                        }
                    } catch (final Exception e) {
                        ShowNenhumResultado(true);
                        ShowToastMessage("Erro ao carregar fotos");
                        e.printStackTrace();
                        System.out.println(e.getMessage());
                    }
                }
                else{
                    ShowNenhumResultado(true);
                    ShowToastMessage("Erro ao carregar fotos");
                }
            }
            else if(Constants.ACTION_READ_ARMADO_DESARMADO.equals(action)) {
                // Nothing is read from this intent; it only triggers the check.
                VerificaArmadoDesarmado();
            }
        }
    }
}

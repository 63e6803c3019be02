/*
 * Collects a free-text commercial request, checks it is not empty and hands it to HttpService
 * through an intent, then waits for a local broadcast with the outcome. One HttpReceiver instance,
 * kept in mHttpReceiver, is registered in onCreate for two actions: the request result and the
 * armed/disarmed refresh. It is unregistered in onDestroy. Between sending and receiving the
 * result, showProgress locks both buttons so the request cannot be submitted twice.
 */
package br.com.tallevel.somaseg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;

public class ComercialActivity extends DrawerActivity {

    private View mButtonEnviar;
    private View mButtonCancelar;
    private View leadProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        mButtonEnviar = findViewById(R.id.enviarButton);
        mButtonCancelar = findViewById(R.id.cancelarButton);
        leadProgress = findViewById(R.id.lead_progress);

        VerificaArmadoDesarmado();

        // The null check keeps the receiver from being registered again while it is still
        // registered; the same instance is added under two separate filters, one per action.
        if(mHttpReceiver == null) {
            mHttpReceiver = new HttpReceiver();
            IntentFilter intentFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_COMERCIAL);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, intentFilter);
            intentFilter = new IntentFilter(Constants.ACTION_READ_ARMADO_DESARMADO);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, intentFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        VerificaTrataPushMessage();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager.unregisterReceiver drops every filter registered for this
        // receiver, so one call undoes both registrations; clearing the field lets a later
        // onCreate register again.
        if(mHttpReceiver !=null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver =null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
    }

    /**
     * The receiver below listens for ACTION_RECEIVE_HTTP_COMERCIAL, which is how the reply to this
     * request gets back to the screen; idEmpresa and idConta come from the parent activity.
     */
    private void CriaServiceHttp( String solicitacao){
        Intent intServ = new Intent(getApplicationContext(), HttpService.class);
        intServ.setAction(Constants.ACTION_SEND_HTTP_COMERCIAL);
        intServ.putExtra("Url", Constants.URL_SOMASEG_COMERCIAL);
        intServ.putExtra("Host", Constants.HOST);
        intServ.putExtra("DbUsername", Constants.DBUSERNAME);
        intServ.putExtra("DbPassword", Constants.DBPASSWORD);
        intServ.putExtra("idEmpresa", idEmpresa);
        intServ.putExtra("idConta", idConta);
        intServ.putExtra("solicitacao", solicitacao);
        getApplicationContext().startService(intServ);
    }

    /**
     * Passing true disables both buttons and shows the spinner, and false reverses this; it is set
     * true just before the service starts and false on the result broadcast.
     */
    private void showProgress(final boolean show) {
        mButtonEnviar.setClickable(!show);
        mButtonEnviar.setEnabled(!show);
        mButtonCancelar.setClickable(!show);
        mButtonCancelar.setEnabled(!show);
        leadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    public void EnviarLead(View view) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        boolean cancel = false;
        View focusView = null;

        EditText editSol = findViewById(R.id.solicitacao);

        // An empty field, for example "", sets the error and stops here; any text such as "abc"
        // goes on to the connectivity check.
        if (TextUtils.isEmpty(editSol.getText().toString())) {
            editSol.setError("Este campo é obrigatório");
            cancel = true;
            focusView = editSol;
        }
        // focusView is only non-null when cancel is true, because both are set in the same branch
        // above.
        if (cancel) {
            focusView.requestFocus();
        } else {
            if (isOnline()) {
                showProgress(true);
                CriaServiceHttp(editSol.getText().toString());
            } else {
                // Offline, progress is never shown, so the buttons stay usable for another try.
                ShowToastMessage("Sem internet disponível no momento");
            }
        }
    }

    public void CancelarLead(View view) {
        finish();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_comercial;
    }

    private class HttpReceiver extends BroadcastReceiver {

        /**
         * Handles the result of the commercial request sent by HttpService and
         * updates of the armed/disarmed state.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(Constants.ACTION_RECEIVE_HTTP_COMERCIAL.equals(action)) {
                // Progress is hidden before the payload is parsed, so every outcome below,
                // including a parse failure, re-enables the buttons.
                showProgress(false);
                String httpResultJson = intent.getStringExtra("HttpResult");
                if (!TextUtils.isEmpty(httpResultJson)) {
                    try {
                        JSONObject json = new JSONObject(httpResultJson);
                        String message = json.getString("message");
                        // "OK" closes the screen; "REDIRECT" stores the returned server data and
                        // asks for a retry; "MIGRANDO" shows "motivo" when present, else a default
                        // text; any other value gets the generic error. A missing "message" key
                        // throws JSONException, which the catch turns into the same generic error.
                        if (message.equals("OK")) {
                            ShowToastMessage("Solicitação enviada com sucesso");
                            finish();
                        } else if (message.equals("REDIRECT")) {
                            Utils.salvarDadosServidor(getApplicationContext(), json);
                            ShowToastMessage("Falha ao enviar requisição. Por favor, tente novamente!");
                        } else if (message.equals("MIGRANDO")) {
                            String strMotivo = "No momento seu acesso está indisponível";
                            if (json.has("motivo")) strMotivo = json.getString("motivo");
                            ShowToastMessage(strMotivo);
                            System.out.println(strMotivo);
                        } else {
                            ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
                        System.out.println(e.getMessage());
                    }
                } else {
                    ShowToastMessage("Erro ao enviar solicitação, por favor tente novamente");
                }
            } else if(Constants.ACTION_READ_ARMADO_DESARMADO.equals(action)){
                // The same receiver also refreshes the armed/disarmed state whenever that
                // broadcast arrives.
                VerificaArmadoDesarmado();
            }
        }
    }

    /**
     * Null means no receiver is currently registered; onCreate and onDestroy both rely on this.
     */
    public HttpReceiver mHttpReceiver;


}

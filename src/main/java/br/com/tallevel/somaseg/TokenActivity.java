/*
 * Asks the server to activate a phone number and, on success, stores the returned token and moves
 * on to CodeActivity. EnviarToken validates the number, keeps it in the telefone field and starts
 * HttpService; the inner HttpReceiver handles the ACTION_RECEIVE_HTTP_TOKEN broadcast that carries
 * the server's JSON reply. A "REDIRECT" reply saves new server data and resends the same request
 * automatically, while failures clear the saved server data through Utils.limparDadosServidor.
 * showProgress locks the input while a request is in flight and is released at the start of every
 * reply.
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

public class TokenActivity extends AppCompatActivity {

    private View mTelefoneToken;
    private View mButtonEnviarLogin;
    private View mProgressView;
    /**
     * Number sent by CriaServiceHttp; it holds a value only after validation passes and is reused
     * as-is when a REDIRECT triggers a resend.
     */
    private String telefone = "";
    /**
     * Persistent key-value store where SalvaToken writes the token under the key "token".
     */
    private AppPreferences appPreferences;
    public HttpReceiver mHttpReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token);

        appPreferences = new AppPreferences(getApplicationContext());

        //Preenche as variáveis
        mTelefoneToken = findViewById(R.id.telefone_token);
        mButtonEnviarLogin = findViewById(R.id.enviar_solicitacao);
        mProgressView = findViewById(R.id.token_progress);

        // Registered once per activity instance and removed in onDestroy.
        if(mHttpReceiver == null){
            //Registar o broadcast receiver
            mHttpReceiver = new HttpReceiver();
            IntentFilter tokenFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_TOKEN);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver,tokenFilter);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHttpReceiver != null){
            try {
                // Clears the field only if unregistering succeeds; an IllegalStateException is
                // just logged.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }

        }
    }

    /**
     * Checks the field, checks connectivity and starts the request; any failed check leaves
     * telefone empty and sends nothing.
     */
    public void EnviarToken(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        //Recupera o telefone
        telefone = "";
        EditText telefoneEdit = findViewById(R.id.telefone_token);

        View focusView = null;
        boolean cancel = false;

        //verifica se o telefone foi preenchido
        if (TextUtils.isEmpty(telefoneEdit.getText().toString())) {
            telefoneEdit.setError("Este campo é obrigatório");
            focusView = telefoneEdit;
            cancel = true;
        }else if(telefoneEdit.getText().toString().length() < 11){
            telefoneEdit.setError("O campo deve possuir 11 dígitos com DDD. Exemplo: 67999999999");
            focusView = telefoneEdit;
            cancel = true;
        }

        if (cancel) {
            // Ocorreu um erro, o foco deve ir para o campo com o erro
            focusView.requestFocus();
        } else {
            if (isOnline()) {
                //Internet Disponivel
                showProgress(true);
                telefone = telefoneEdit.getText().toString();
                CriaServiceHttp();
            } else{
                ShowToastMessage("Sem internet disponível no momento");
            }
        }
    }

    /**
     * True only when an active network exists and reports itself connected; with no network at all
     * getActiveNetworkInfo returns null and the result is false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    /**
     * Reads the telefone field rather than a parameter, which lets the REDIRECT branch call it
     * again with no arguments.
     */
    private void CriaServiceHttp(){
        Context context = getApplicationContext();
        //cria o intent para o serviço de get
        Intent intent = new Intent(context, HttpService.class);
        intent.setAction(Constants.ACTION_SEND_HTTP_TOKEN);
        intent.putExtra("Url", Constants.URL_SOMASEG_TOKEN);
        intent.putExtra("Host", Constants.HOST);
        intent.putExtra("DbUsername", Constants.DBUSERNAME);
        intent.putExtra("DbPassword", Constants.DBPASSWORD);
        intent.putExtra("telefone",telefone);
        intent.putExtra("aplicativoPortal", Constants.APP_NAME);

        //manda o serviço para execução
        context.startService(intent);
    }

    /**
     * Handles only the token reply action; any other action is ignored.
     */
    private class HttpReceiver extends BroadcastReceiver {

        public HttpReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Constants.ACTION_RECEIVE_HTTP_TOKEN.equals(action)) {
                //esconde o spinner de loading
                showProgress(false);
                String HttpResult = intent.getStringExtra("HttpResult");
                if(!TextUtils.isEmpty(HttpResult)) {
                    try{
                        JSONObject objeto = new JSONObject(HttpResult);
                        String message = objeto.getString("message");
                        if(message.equals("OK")){
                            // Moves to CodeActivity and closes this screen only if the token was
                            // saved; a reply without "token" just clears the server data and stays
                            // here.
                            if(SalvaToken(objeto)){
                                Intent CodeScreen = new Intent(getApplicationContext(), CodeActivity.class);
                                startActivity(CodeScreen);
                                finish();
                            } else {
                                Utils.limparDadosServidor(getApplicationContext());
                            }
                        }else if(message.equals("REDIRECT")){
                            // If the new server data is saved, the same request is sent again at
                            // once; the progress view stays hidden while that resend runs.
                            if(Utils.salvarDadosServidor(getApplicationContext(),objeto)){
                                CriaServiceHttp();
                            }else{
                                ShowToastMessage("Falha ao tentar ativar telefone");
                                Utils.limparDadosServidor(getApplicationContext());
                            }
                        }else if(message.equals("MIGRANDO")){
                            String motivo = "No momento seu acesso está indisponível";
                            if(objeto.has("motivo")){
                                motivo = objeto.getString("motivo");
                            }
                            ShowToastMessage(motivo);
                            System.out.println(motivo);
                        }else{
                            ShowToastMessage("Número de telefone inválido");
                            System.out.println("Número de telefone inválido");
                            Utils.limparDadosServidor(getApplicationContext());
                        }
                    } catch (Exception e){
                        ShowToastMessage("Erro ao solicitar a ativação, por favor tente novamente");
                        System.out.println(e.getMessage());
                        Utils.limparDadosServidor(getApplicationContext());
                    }
                } else {
                    ShowToastMessage("Erro ao solicitar a ativação, por favor tente novamente");
                    Utils.limparDadosServidor(getApplicationContext());
                }
            }
        }
    }

    /**
     * Returns false instead of throwing when "token" is missing, so the caller can choose the
     * failure path.
     */
    public boolean SalvaToken(JSONObject conteudo){
        boolean retorno;
        try{
            String token = conteudo.getString("token");
            appPreferences.put("token",token);

            retorno = true;
        } catch (Exception e){
            retorno = false;
            System.out.println("Houve um erro ao salvar as informações");
            System.out.println(e.getMessage());
        }
        return retorno;
    }

    /**
     * Blocks new clicks and disables the phone field while a request is pending.
     */
    private void showProgress(final boolean show) {
        mButtonEnviarLogin.setClickable(!show);
        mTelefoneToken.setEnabled(!show);

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the application context and a long duration, so the message can still appear after
     * finish() closes the screen.
     */
    private void ShowToastMessage(String message){
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_LONG).show();
    }
}

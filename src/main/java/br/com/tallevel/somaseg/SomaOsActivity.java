/*
 * Screen for creating a service order: the user picks a date and types a description, and the
 * activity sends them with the company and account ids to HttpService as a started-service
 * request. The answer comes back as a local broadcast to the inner HttpReceiver, which hides the
 * progress view, shows a toast and closes the screen on success. The same receiver also listens
 * for the armed/disarmed broadcast and re-runs VerificaArmadoDesarmado. The date lives in the
 * dateView text as dd/MM/yyyy and is turned into yyyy-MM-dd only when the form is sent.
 */
package br.com.tallevel.somaseg;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Calendar;

import org.json.JSONObject;

public class SomaOsActivity extends DrawerActivity {

    private TextView dateView;
    private Calendar calendar;
    /**
     * Month keeps Calendar's zero-based value, because these fields are handed unchanged to
     * DatePickerDialog; only the displayed text adds one.
     */
    private int year, month, day;
    private DatePicker datePicker;
    /**
     * Read from the launching intent's extras and forwarded unchanged in every request; they are
     * null if the caller did not supply them.
     */
    private String idEmpresa;
    private String idConta;
    public HttpReceiver mHttpReceiver;
    private View mButtonEnviar;
    private View mButtonCancelar;
    private View osProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dateView = findViewById(R.id.data);
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Shows today's date at startup; month+1 turns Calendar's zero-based month into the human
        // form, so January (0) is shown as 01.
        showDate(year, month+1, day);

        mButtonEnviar = findViewById(R.id.enviarButton);
        mButtonCancelar = findViewById(R.id.cancelarButton);
        osProgress = findViewById(R.id.os_progress);

        idEmpresa = getIntent().getStringExtra("idEmpresa");
        idConta = getIntent().getStringExtra("idConta");

        // Runs once at startup and again whenever an ACTION_READ_ARMADO_DESARMADO broadcast
        // arrives.
        VerificaArmadoDesarmado();

        // One receiver instance is registered for both actions, so the single unregister in
        // onDestroy removes both filters at once.
        if(mHttpReceiver == null){
            //Registar o broadcast receiver
            mHttpReceiver = new HttpReceiver();
            IntentFilter osFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_OS);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver,osFilter);

            IntentFilter armadoFilter = new IntentFilter(Constants.ACTION_READ_ARMADO_DESARMADO);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver,armadoFilter);
        }

    }

    /**
     * Asks for managed dialog 999; onCreateDialog builds it on the first request, and later
     * requests reuse the same dialog object.
     */
    public void setDate(View view) {
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 999 yields null, so no dialog is shown for it.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    /**
     * Only rewrites the date text; the year, month and day fields keep their initial values.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            // o mês do DatePicker começa em zero
            showDate(selectedYear, selectedMonth+1, selectedDay);
        }
    };

    /**
     * Zero-pads day and month to two digits, so day 7 and month 9 give "07/09/" followed by the
     * year; EnviarOs later splits this text on "/" and depends on exactly that order.
     */
    private void showDate(int year, int month, int day) {
        dateView.setText(new StringBuilder().append(day<10? "0"+day : day).append("/")
                .append(month<10? "0"+month : month).append("/").append(year));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering removes the receiver from every filter it was registered with; the field
        // is cleared only if that call succeeds.
        if(mHttpReceiver != null){
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }

        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_soma_os;
    }

    /**
     * Packs the connection settings, both ids, the token, the yyyy-MM-dd date and the description
     * into the intent; the reply arrives later as ACTION_RECEIVE_HTTP_OS.
     */
    private void CriaServiceHttp(String data, String descricao){
        Context context = getApplicationContext();
        //cria o intent para o serviço de get
        Intent intent = new Intent(context, HttpService.class);
        intent.setAction(Constants.ACTION_SEND_HTTP_OS);
        intent.putExtra("Url", Constants.URL_SOMASEG_OS);
        intent.putExtra("Host", Constants.HOST);
        intent.putExtra("DbUsername", Constants.DBUSERNAME);
        intent.putExtra("DbPassword", Constants.DBPASSWORD);
        intent.putExtra("idEmpresa", idEmpresa);
        intent.putExtra("idConta", idConta);
        intent.putExtra("token", token);
        intent.putExtra("data", data);
        intent.putExtra("descricao", descricao);

        //manda o serviço para execução
        context.startService(intent);
    }

    /**
     * Runs on the main thread for local broadcasts, so it can touch the views and toasts directly.
     */
    private class HttpReceiver extends BroadcastReceiver {

        public HttpReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Constants.ACTION_RECEIVE_HTTP_OS.equals(action)) {
                // Re-enables the buttons before any branch, so the form is usable again whatever
                // the outcome.
                showProgress(false);
                String HttpResult = intent.getStringExtra("HttpResult");
                if(!TextUtils.isEmpty(HttpResult)) {
                    try{
                        JSONObject objeto = new JSONObject(HttpResult);
                        String message = objeto.getString("message");
                        // Only "OK" closes the screen; every other outcome leaves the form filled
                        // in so the user can resend it.
                        if(message.equals("OK")){
                            ShowToastMessage("Ordem de Serviço criada com sucesso");
                            finish();
                        }else if(message.equals("REDIRECT")){
                            Utils.salvarDadosServidor(getApplicationContext(),objeto);
                            ShowToastMessage("Falha ao enviar requisição. Por favor, tente novamente!");
                        }else if(message.equals("MIGRANDO")){
                            String motivo = "No momento seu acesso está indisponível";
                            if(objeto.has("motivo")){
                                motivo = objeto.getString("motivo");
                            }
                            ShowToastMessage(motivo);
                            System.out.println(motivo);
                        }else{
                            ShowToastMessage("Erro ao criar Ordem de Serviço");
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        ShowToastMessage("Erro ao criar Ordem de Serviço");
                        System.out.println(e.getMessage());
                    }
                } else {
                    ShowToastMessage("Erro ao criar Ordem de Serviço");
                }
            } else if(Constants.ACTION_READ_ARMADO_DESARMADO.equals(action)){
                VerificaArmadoDesarmado();
            }
        }
    }

    /**
     * Disables both buttons while a request is pending, which stops a second send before the reply
     * arrives.
     */
    private void showProgress(final boolean show) {

        mButtonEnviar.setClickable(!show);
        mButtonEnviar.setEnabled(!show);

        mButtonCancelar.setClickable(!show);
        mButtonCancelar.setEnabled(!show);

        osProgress.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * Validates the description, checks connectivity, switches to the busy state and starts the
     * request; on a failed check no request is sent and the progress view stays hidden.
     */
    public void EnviarOs(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        //Recupera a data
        TextView dataEdit = findViewById(R.id.data);

        //Recupera a descricao
        EditText descricaoEdit = findViewById(R.id.descricao);

        View focusView = null;
        boolean cancel = false;

        //verifica se a descricao foi preenchida
        if (TextUtils.isEmpty(descricaoEdit.getText().toString())) {
            descricaoEdit.setError("Este campo é obrigatório");
            focusView = descricaoEdit;
            cancel = true;
        }

        if (cancel) {
            // Ocorreu um erro, o foco deve ir para o campo com o erro
            focusView.requestFocus();
        } else {
            if (isOnline()) {
                //Internet Disponivel
                showProgress(true);
                // Reorders the dd/MM/yyyy text into the yyyy-MM-dd form sent to the server, e.g.
                // "07/09/YYYY" becomes "YYYY-09-07".
                String datas[] = dataEdit.getText().toString().split("/");
                String dataFormatada = datas[2]+"-"+datas[1]+"-"+datas[0];
                CriaServiceHttp(dataFormatada,descricaoEdit.getText().toString());
            } else{
                ShowToastMessage("Sem internet disponível no momento");
            }
        }
    }

    /**
     * Leaves without sending anything.
     */
    public void CancelarOs(View v){
        finish();
    }

}

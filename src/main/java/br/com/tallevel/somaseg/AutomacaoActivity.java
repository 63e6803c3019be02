/*
 * Shows the automation outputs of one account in a list and lets the user turn each one on or off
 * after typing a password. onCreate binds the adapter, registers HttpReceiver for two local
 * broadcast actions and then requests the list through CriaServiceHttp with action "GET".
 * CriaServiceHttp starts HttpService, whose reply comes back as an ACTION_RECEIVE_HTTP_AUTOMACAO
 * broadcast that HttpReceiver parses. A row button opens ModalSenha, which stores the typed
 * password in a field and goes through AcaoModal to send a "COMANDO" request. The password, the
 * progress dialog and the wrong-password counter are fields shared across these steps.
 */
package br.com.tallevel.somaseg;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutomacaoActivity extends DrawerActivity {

    /**
     * Backing list shared with mAdapter; each row maps "nomePgm" to the display name and "noPgm"
     * to the value sent as the command parameter. GET replies append to it and nothing here clears
     * it.
     */
    private ArrayList<HashMap<String, String>> itensLista;
    private ArrayAdapter<HashMap<String, String>> mAdapter;
    private TextView text_sem_registros;
    private String idEmpresa;
    private String idConta;
    /**
     * Created only for "COMANDO" requests; HttpReceiver dismisses it on any automation reply.
     */
    private ProgressDialog progressDialog;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Null means not registered; onDestroy sets it back to null after unregistering.
     */
    public HttpReceiver mHttpReceiver;
    /**
     * Holds the latest password dialog; both dialog buttons dismiss through this field.
     */
    private AlertDialog modalSenha;
    /**
     * Stays null until a password dialog is confirmed, so the first GET request carries a null
     * "senha" extra; each later request sends the last confirmed password.
     */
    private String password;
    private String moduloAutomacao = "";
    /**
     * Counts WRONG_PASSWORD replies for the life of the activity and is never reset;
     * IncrementaSenhaErrada calls Logout once it reaches 3.
     */
    private int wrongPassword = 0;

    @Override
    protected int getLayoutResourceId() {
        // This layout supplies the progress bar, empty-state text and list view looked up in
        // onCreate.
        return R.layout.list_item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressBar = findViewById(R.id.progress_list_item);
        text_sem_registros = findViewById(R.id.text_sem_registros_list_item);
        listView = findViewById(R.id.list_view_list_item);

        // Both extras are forwarded unchanged in every request built by CriaServiceHttp.
        idEmpresa = getIntent().getStringExtra("idEmpresa");
        idConta = getIntent().getStringExtra("idConta");

        /* ////////LISTVIEW//////////////////////////////////////////// */
        itensLista = new ArrayList<HashMap<String, String>>();
        // getView inflates a new row on every call and ignores convertView, so each row's
        // listeners always capture the noPgm at the current position.
        mAdapter = new ArrayAdapter<HashMap<String, String>>(this, R.layout.card_view_row_automacao, itensLista) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final View view = LayoutInflater.from(getContext()).inflate(R.layout.card_view_row_automacao, parent, false);
                final TextView nomePgm = view.findViewById(R.id.nomePgm_card_view_row_automacao);
                final Button btnLigarPgm = view.findViewById(R.id.btnLigarPgm_card_view_row_automacao);
                final Button btnDesligarPgm = view.findViewById(R.id.btnDesligarPgm_card_view_row_automacao);
                HashMap<String, String> valores = itensLista.get(position);

                nomePgm.setText(valores.get("nomePgm").toUpperCase());
                final String noPgm = valores.get("noPgm");

                btnLigarPgm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Code 4 selects the "LIGAR" dialog title and 5 the "DESLIGAR" title;
                        // AcaoModal sends the same number as the "comando" extra.
                        ModalSenha(noPgm, 4);
                    }
                });
                btnDesligarPgm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ModalSenha(noPgm, 5);
                    }
                });
                return view;
            }
        };

        listView.setAdapter(mAdapter);
        VerificaArmadoDesarmado();
        // INICIA O LISTENER HTTP
        if (mHttpReceiver == null) {
            mHttpReceiver = new HttpReceiver();
            IntentFilter automacaoFilter = new IntentFilter(Constants.ACTION_RECEIVE_HTTP_AUTOMACAO);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, automacaoFilter);
            IntentFilter armadoFilter = new IntentFilter(Constants.ACTION_READ_ARMADO_DESARMADO);
            LocalBroadcastManager.getInstance(this).registerReceiver(mHttpReceiver, armadoFilter);
        }
        // BUSCA AUTOMACAO DA CONTA
        CriaServiceHttp("GET", "0", "0");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A single unregisterReceiver call removes the receiver from both filters it was
        // registered with.
        if (mHttpReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mHttpReceiver);
                mHttpReceiver = null;
            } catch (IllegalStateException e) {
                System.out.println("Não foi possível unregistrar httpreceiver");
            }
        }
    }

    //HTTP
    private class HttpReceiver extends BroadcastReceiver {

        public HttpReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (Constants.ACTION_RECEIVE_HTTP_AUTOMACAO.equals(action)) {
                // This runs for every reply, including command replies. Those use the dialog
                // rather than the progress bar, and every reply closes that dialog here.
                showProgress(false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog.hide();
                }
                // A null or empty result skips parsing and goes to the final else branch.
                String result = intent.getStringExtra("HttpResult");
                if (!TextUtils.isEmpty(result)) {
                    JSONObject returnValue = null;
                    try {
                        returnValue = new JSONObject(result);
                        String message = returnValue.getString("message");
                        if (message.equals("OK")) {
                            String acao = returnValue.getString("acao");
                            if (acao.equals("GET")) { // GET AUTOMACAO
                                moduloAutomacao = returnValue.getString("modulo");
                                // The loop runs countPgm times instead of using the array length.
                                // For example, countPgm 2 reads indices 0 and 1; if the array is
                                // shorter, getJSONObject throws and the catch below handles it.
                                int countPgm = returnValue.getInt("countPgm");
                                if (countPgm > 0) {
                                    JSONArray pgms = returnValue.getJSONArray("pgms");

                                    List<HashMap<String, String>> itens = new ArrayList<HashMap<String, String>>();
                                    for (int i = 0; i < countPgm; i++) {
                                        HashMap<String, String> item = new HashMap<>();
                                        final JSONObject obj = pgms.getJSONObject(i);
                                        item.put("nomePgm", obj.getString("nomePgm"));
                                        item.put("noPgm", obj.getString("noPgm"));
                                        itens.add(i, item);
                                    }
                                    // Adding to the shared list and then notifying makes the
                                    // ListView redraw with the new rows.
                                    itensLista.addAll(itens);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ShowNenhumResultado(true);
                                }
                            } else if (acao.equals("COMANDO")) {
                                // A server-supplied "descricao" takes precedence over the generic
                                // success text.
                                if (returnValue.has("descricao")) {
                                    ShowToastMessage(returnValue.getString("descricao"));
                                } else {
                                    ShowToastMessage("Comando enviado com sucesso");
                                }
                            }
                        } else if (message.equals("WRONG_PASSWORD")) {

                            IncrementaSenhaErrada();
                            ShowToastMessage("Senha incorreta, por favor tente novamente");

                        } else if (message.equals("COACAO_PASSWORD")) {

                            ShowToastMessage("Comando enviado com sucesso");
                            // Shows the same success toast as a normal command, then closes the
                            // activity.
                            finish();

                        } else if (message.equals("REDIRECT")) {

                            // The reply's server data is saved, but the request is not resent, so
                            // the user has to retry the command.
                            Utils.salvarDadosServidor(getApplicationContext(), returnValue);
                            ShowToastMessage("Falha ao enviar requisição. Por favor, tente novamente!");

                        } else if (message.equals("MIGRANDO")) {
                            String msg = "No momento seu acesso está indisponível";
                            if (returnValue.has("motivo")) {
                                msg = returnValue.getString("motivo");
                            }
                            ShowToastMessage(msg);
                            System.out.println(msg);
                        } else {
                            // The empty-state text appears only when no rows were loaded, so a
                            // failed command after a successful GET leaves the list visible.
                            if (itensLista == null || itensLista.size()==0) {
                                ShowNenhumResultado(true);
                            }
                            ShowToastMessage("Erro ao enviar comando");
                        }
                    } catch (Exception e) {
                        // Reached on any JSON error, including a missing key such as "acao" or
                        // "countPgm" in the reply.
                        if (itensLista == null || itensLista.size()==0) {
                            ShowNenhumResultado(true);
                        }
                        ShowToastMessage("Erro ao enviar comando");
                        e.printStackTrace();
                        System.out.println(e.getMessage());
                    }
                } else {
                    if (itensLista == null || itensLista.size()==0) {
                        ShowNenhumResultado(true);
                    }
                    ShowToastMessage("Erro ao recuperar informações da conta");
                }
            } else if (Constants.ACTION_READ_ARMADO_DESARMADO.equals(action)) {
                // Reruns VerificaArmadoDesarmado, as onCreate did, whenever
                // ACTION_READ_ARMADO_DESARMADO is broadcast.
                VerificaArmadoDesarmado();
            }
        }
    }

    /**
     * acao is "GET" or "COMANDO". A GET swaps the list for the progress bar, while a command shows
     * a modal dialog that cannot be cancelled, so only an incoming reply broadcast closes it.
     */
    private void CriaServiceHttp(String acao, String comando, String parametro) {


        if (isOnline()) {

            if (acao.equals("COMANDO")) {
                progressDialog = new ProgressDialog(AutomacaoActivity.this);
                progressDialog.setMessage("Enviando comando e aguardando resposta...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();

            } else {
                showProgress(true);
            }

            // Every request parameter travels as an extra to HttpService, and the result comes
            // back only through the broadcast handled by HttpReceiver.
            Intent intent = new Intent(getApplicationContext(), HttpService.class);
            intent.setAction(Constants.ACTION_SEND_HTTP_AUTOMACAO);
            intent.putExtra("Url", Constants.URL_SOMASEG_AUTOMACAO);
            intent.putExtra("Host", Constants.HOST);
            intent.putExtra("DbUsername", Constants.DBUSERNAME);
            intent.putExtra("DbPassword", Constants.DBPASSWORD);
            intent.putExtra("idEmpresa", idEmpresa);
            intent.putExtra("idConta", idConta);
            intent.putExtra("acao", acao);
            intent.putExtra("comando", comando);
            intent.putExtra("parametro", parametro);
            intent.putExtra("token", token);
            intent.putExtra("senha", password);
            // Always sent empty from this screen.
            intent.putExtra("zonasBypass", "");
            getApplicationContext().startService(intent);

        } else {
            // When offline, no progress indicator is shown and no request is made.
            ShowToastMessage("Sem internet disponível no momento");
        }
    }


    /**
     * Shows either the list or the progress bar, never both; HttpReceiver calls it with false on
     * every reply.
     */
    private void showProgress(final boolean show) {
        listView.setVisibility(show ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * Builds a new password dialog for one output and one command code, and assigns it to
     * modalSenha so the button handlers can dismiss it.
     */
    protected void ModalSenha(final String pgm, final int comando) {
        View modal = getLayoutInflater().inflate(R.layout.modal_senha, null);
        modal.findViewById(R.id.enviar_button_modal)
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        boolean cancel = false;
                        View focusView = null;

                        // Searches from the root view because the clicked button and the password
                        // field sit in the same dialog view tree.
                        EditText senhaView = v.getRootView().findViewById(R.id.senha_modal);
                        // Only a minimum length is checked. For example, "" gets the
                        // required-field error, "123" gets the four-digit error, and both "1234"
                        // and "12345" pass.
                        if (TextUtils.isEmpty(senhaView.getText().toString())) {
                            senhaView.setError("Este campo é obrigatório");
                            focusView = senhaView;
                            cancel = true;
                        } else if (senhaView.getText().toString().length() < 4) {
                            senhaView.setError("A senha deve conter 4 dígitos");
                            focusView = senhaView;
                            cancel = true;
                        }

                        if (cancel) {
                            focusView.requestFocus();
                        } else {
                            // The dialog closes before the password is stored and the request is
                            // sent.
                            modalSenha.dismiss();
                            password = senhaView.getText().toString();
                            AcaoModal(pgm, comando);
                        }
                    }
                });

        modal.findViewById(R.id.cancelar_button_modal)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        modalSenha.dismiss();
                    }
                });

        TextView titulo = modal.findViewById(R.id.titulo_modal_senha);
        titulo.setVisibility(View.VISIBLE);
        // Any code other than 4 gets the turn-off title.
        if (comando == 4) {
            titulo.setText("CONFIRMAR AÇÃO DE LIGAR");
        } else {
            titulo.setText("CONFIRMAR AÇÃO DE DESLIGAR");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(modal);

        modalSenha = builder.create();
        modalSenha.show();
    }


    /**
     * An empty output number shows a toast and sends no request.
     */
    private void AcaoModal(String pgm, int comando) {
        if (!pgm.equals("")) {
            CriaServiceHttp("COMANDO", String.valueOf(comando), pgm);
        } else {
            ShowToastMessage("Não há dispositivos cadastrados");
        }
    }

    private void IncrementaSenhaErrada() {
        wrongPassword++;
        // For example, the first two wrong replies only show a toast, and the third calls Logout.
        if (wrongPassword >= 3) {
            Logout();
        }
    }

    /**
     * Hides the list and shows the empty-state text when condition is true; the shown code only
     * calls it with true.
     */
    private void ShowNenhumResultado(boolean condition) {
        listView.setVisibility(condition ? View.GONE : View.VISIBLE);
        text_sem_registros.setVisibility(condition ? View.VISIBLE : View.GONE);
    }

}

/*
 * Robolectric tests of AutomacaoActivity, run through Hospedeiro against the ServidorPortal.
 * Opening the screen with conta("100") and running the services loads two PGMs, and the first is
 * named PORTÃO. abrirSenha taps a row button and returns the password dialog. enviarSenha fills in
 * and sends the password, then runs the command request. As these tests show, the server accepts
 * 1234, rejects 0000, and answers 4321 with a success reply that also closes the screen. The last
 * test uses account 200, which has no PGMs, and checks the shared failure replies.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * Extending Hospedeiro gives each test a fresh server and a LocalBroadcastManager with no
 * receivers left over from earlier tests.
 */
public class AutomacaoActivityTest extends Hospedeiro {

    /** Taps Ligar (true) or Desligar on the first PGM and returns the password dialog. */
    private static Dialog abrirSenha(AutomacaoActivity tela, boolean ligar) {
        ListView lista = tela.findViewById(R.id.list_view_list_item);
        // Builds row 0 straight from the adapter. Its button handler, set in getView, acts on the
        // screen just as a tap on the shown row would.
        View linha = lista.getAdapter().getView(0, null, lista);
        linha.findViewById(ligar ? R.id.btnLigarPgm_card_view_row_automacao : R.id.btnDesligarPgm_card_view_row_automacao).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void enviarSenha(Dialog modal, String senha) {
        ((EditText) modal.findViewById(R.id.senha_modal)).setText(senha);
        modal.findViewById(R.id.enviar_button_modal).performClick();
        // Runs the command request and delivers its reply broadcast, so the toast and the dialog
        // state can be checked right after.
        executarServicos();
    }

    @Test
    public void ligaAPgmComASenha() {
        AutomacaoActivity tela = abrir(AutomacaoActivity.class, conta("100"));
        // Runs the PGM list request that the screen starts when it opens; without it the list
        // would still be empty.
        executarServicos();
        ListView lista = tela.findViewById(R.id.list_view_list_item);
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("PORTÃO", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.nomePgm_card_view_row_automacao)).getText().toString());

        Dialog modal = abrirSenha(tela, true);
        assertEquals("CONFIRMAR AÇÃO DE LIGAR", ((TextView) modal.findViewById(R.id.titulo_modal_senha)).getText().toString());
        enviarSenha(modal, "1234");

        // The fields sent for Ligar on the first PGM: acao COMANDO, comando "4", parametro "1" and
        // the typed password.
        Map<String, String> comando = ultima("/mobile/automacao").campos;
        assertEquals("COMANDO", comando.get("acao"));
        assertEquals("4", comando.get("comando"));
        assertEquals("1", comando.get("parametro"));
        assertEquals("1234", comando.get("senha"));
        assertEquals("Portão ligada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void senhaVaziaOuCurtaNaoEnvia() {
        AutomacaoActivity tela = abrir(AutomacaoActivity.class, conta("100"));
        executarServicos();
        Dialog modal = abrirSenha(tela, false);
        assertEquals("CONFIRMAR AÇÃO DE DESLIGAR", ((TextView) modal.findViewById(R.id.titulo_modal_senha)).getText().toString());
        EditText senha = modal.findViewById(R.id.senha_modal);

        // An empty password and then a three-digit one each set a field error, and neither starts
        // a request, so 0 services run.
        modal.findViewById(R.id.enviar_button_modal).performClick();
        assertEquals("Este campo é obrigatório", senha.getError().toString());
        senha.setText("123");
        modal.findViewById(R.id.enviar_button_modal).performClick();
        assertEquals("A senha deve conter 4 dígitos", senha.getError().toString());
        assertEquals(0, executarServicos());
    }

    @Test
    public void terceiraSenhaErradaFazLogout() {
        AppPreferences preferencias = new AppPreferences(app());
        // Both keys are set first so that the logout at the third wrong password can be seen
        // removing them.
        preferencias.put("token", "t");
        preferencias.put("urlRedirecionamento", "localhost");
        AutomacaoActivity tela = abrir(AutomacaoActivity.class, conta("100"));
        executarServicos();

        // Each of the first two wrong passwords leaves a ProgressDialog as the latest dialog,
        // already dismissed, and the screen stays open.
        for (int i = 0; i < 2; i++) {
            enviarSenha(abrirSenha(tela, true), "0000");
            Dialog enviando = ShadowDialog.getLatestDialog();
            assertTrue(enviando instanceof ProgressDialog);
            assertFalse(enviando.isShowing());
        }
        assertEquals("Senha incorreta, por favor tente novamente", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        // The third wrong password in a row leads to Logout, which finishes the screen and starts
        // TokenActivity.
        enviarSenha(abrirSenha(tela, true), "0000");

        assertTrue(tela.isFinishing());
        assertFalse(preferencias.contains("token") || preferencias.contains("urlRedirecionamento"));
        Intent inicio = shadowOf(app()).getNextStartedActivity();
        assertEquals(TokenActivity.class.getName(), inicio.getComponent().getClassName());
        // Exactly NEW_TASK plus CLEAR_TASK, the flags that Logout sets.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, inicio.getFlags());
    }

    @Test
    public void senhaDeCoacaoFechaATela() {
        AutomacaoActivity tela = abrir(AutomacaoActivity.class, conta("100"));
        executarServicos();
        enviarSenha(abrirSenha(tela, true), "4321");

        assertEquals("Comando enviado com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void semPgmsMostraOTextoVazioERespostasDeFalha() {
        AutomacaoActivity tela = abrir(AutomacaoActivity.class, conta("200"));
        executarServicos();
        // Account 200 has no PGMs, so the empty text is shown.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.text_sem_registros_list_item).getVisibility());

        // The reply "" expects its own message, unlike the other failures, which show "Erro ao
        // enviar comando".
        verificarRespostasDeFalha(Constants.ACTION_RECEIVE_HTTP_AUTOMACAO, "Erro ao enviar comando", "Erro ao recuperar informações da conta");
    }
}

/*
 * Robolectric tests of the activation code screen. ativar sends a phone number from TokenActivity,
 * and abrirProxima opens the CodeActivity that it started. Each test types a code, taps send and
 * runs the services against the ServidorPortal. REDIRECT and MIGRANDO replies are delivered with
 * responder, because the server does not give them.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CodeActivityTest extends Hospedeiro {

    @Test
    public void codigoCertoAbreAPrimeiraTelaDaConta() throws Exception {
        ativar("67999990001");
        CodeActivity tela = (CodeActivity) abrirProxima();
        digitar(tela, R.id.codigo_code, "0001");
        tela.findViewById(R.id.enviar_codigo).performClick();
        executarServicos();

        // The token sent with the code must be the one ativar caused to be stored.
        assertEquals(new AppPreferences(app()).getString("token", null), ultima("/mobile/validaCode").campos.get("token"));
        Intent primeira = shadowOf(app()).getNextStartedActivity();
        assertEquals(SomaOsActivity.class.getName(), primeira.getComponent().getClassName());
        // Phone 67999990001 with code 0001 leads to empresa 1, conta 100.
        assertEquals("1", primeira.getStringExtra("idEmpresa"));
        assertEquals("100", primeira.getStringExtra("idConta"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void codigoVazioErradoOuSemServidor() throws Exception {
        ativar("67999990001");
        CodeActivity tela = (CodeActivity) abrirProxima();
        EditText codigo = tela.findViewById(R.id.codigo_code);

        tela.findViewById(R.id.enviar_codigo).performClick();
        assertEquals("Este campo é obrigatório", codigo.getError().toString());
        // An empty code starts no request.
        assertEquals(0, executarServicos());

        codigo.setText("0002");
        tela.findViewById(R.id.enviar_codigo).performClick();
        executarServicos();
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());

        // With the server stopped, HttpService gets no usable reply, so the receiver takes its
        // catch branch.
        portal.parar();
        tela.findViewById(R.id.enviar_codigo).performClick();
        executarServicos();
        assertEquals("Erro ao validar o código, por favor tente novamente", ShadowToast.getTextOfLatestToast());
        // None of the three attempts opened a screen; the CodeActivity intent was already consumed
        // by abrirProxima.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void redirectReenviaEMigrandoMostraOMotivo() throws Exception {
        ativar("67999990001");
        abrirProxima();

        responder(Constants.ACTION_RECEIVE_HTTP_CODE, "{\"message\":\"REDIRECT\",\"urlRedirecionamento\":\"localhost\",\"hostRedirecionamento\":\"h\",\"idServidorEmpresa\":\"7\"}");
        // A REDIRECT with all three fields is stored and the code is sent once more, which shows
        // up as exactly one service run.
        assertEquals(1, executarServicos());
        responder(Constants.ACTION_RECEIVE_HTTP_CODE, "{\"message\":\"MIGRANDO\",\"motivo\":\"Em migração\"}");
        assertEquals("Em migração", ShadowToast.getTextOfLatestToast());
    }
}

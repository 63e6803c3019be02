/*
 * Tests phone activation on the token screen against the portal. A known phone is first
 * redirected, then re-sent with the stored server id and stored as a token, after which the code
 * screen opens. Empty or short input never starts a request. A refused phone clears all stored
 * server data. Each kind of reply message is also fed in without any request, and the toast or
 * absence of navigation it leads to is checked.
 */
package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.ServidorPortal;

public class TokenActivityTest extends Hospedeiro {

    @Test
    public void ativaOTelefonePeloRedirectEAbreOCodigo() {
        ativar("67999990001");

        // Two requests: the first reaches the default host without idServidorEmpresa and gets
        // REDIRECT. The second is re-sent to localhost with id 7 and the ProAlerta default.
        assertEquals(2, portal.recebidas.size());
        assertEquals("mobile.alarmcenter.example", portal.recebidas.get(0).host);
        ServidorPortal.Requisicao reenvio = portal.recebidas.get(1);
        assertEquals("localhost", reenvio.host);
        assertEquals("/mobile/getToken", reenvio.caminho);
        assertEquals("7", reenvio.campos.get("idServidorEmpresa"));
        assertEquals("ProAlerta", reenvio.campos.get("aplicativoPortal"));
        assertTrue(new AppPreferences(app()).contains("token"));
        assertEquals(CodeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void telefoneVazioOuCurtoNaoEnvia() {
        TokenActivity tela = abrir(TokenActivity.class, null);
        EditText telefone = tela.findViewById(R.id.telefone_token);

        tela.findViewById(R.id.enviar_solicitacao).performClick();
        assertEquals("Este campo é obrigatório", telefone.getError().toString());
        // Ten digits, one short of the required 11, so a length error replaces the empty-field
        // error.
        telefone.setText("6799999000");
        tela.findViewById(R.id.enviar_solicitacao).performClick();
        assertEquals("O campo deve possuir 11 dígitos com DDD. Exemplo: 67999999999", telefone.getError().toString());
        assertEquals(0, executarServicos());
    }

    @Test
    public void telefoneRecusadoLimpaOsDadosDoServidor() {
        // 67999999999 has 11 digits but matches no portal account, so it passes the redirect and
        // is then refused.
        ativar("67999999999");

        assertEquals("Número de telefone inválido", ShadowToast.getTextOfLatestToast());
        AppPreferences preferencias = new AppPreferences(app());
        // The redirect data stored during this flow is removed again, and no token is kept.
        assertFalse(preferencias.contains("urlRedirecionamento") || preferencias.contains("hostRedirecionamento")
                || preferencias.contains("idServidorEmpresa") || preferencias.contains("token"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void respostasDeFalha() {
        abrir(TokenActivity.class, null);
        String acao = Constants.ACTION_RECEIVE_HTTP_TOKEN;

        responder(acao, "{\"message\":\"REDIRECT\"}");
        assertEquals("Falha ao tentar ativar telefone", ShadowToast.getTextOfLatestToast());
        // OK without a token opens no CodeActivity.
        responder(acao, "{\"message\":\"OK\"}");
        assertNull(shadowOf(app()).getNextStartedActivity());
        // MIGRANDO shows the reply's motivo when present and a fixed text when it is missing.
        responder(acao, "{\"message\":\"MIGRANDO\",\"motivo\":\"Em migração\"}");
        assertEquals("Em migração", ShadowToast.getTextOfLatestToast());
        responder(acao, "{\"message\":\"MIGRANDO\"}");
        assertEquals("No momento seu acesso está indisponível", ShadowToast.getTextOfLatestToast());
        responder(acao, "{");
        assertEquals("Erro ao solicitar a ativação, por favor tente novamente", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the next check can only pass if the empty reply shows the error
        // itself, not the one left over from the malformed reply.
        ShadowToast.reset();
        responder(acao, "");
        assertEquals("Erro ao solicitar a ativação, por favor tente novamente", ShadowToast.getTextOfLatestToast());
        // None of these replies started a request.
        assertEquals(0, executarServicos());
    }
}

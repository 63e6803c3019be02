package br.com.tallevel.somaseg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests of ComercialActivity: a filled request is sent to /mobile/comercial, a success toast shows
 * and the screen closes. An empty request only marks the field, and the shared failure replies
 * each show the one error text.
 */
public class ComercialActivityTest extends Hospedeiro {

    @Test
    public void enviaASolicitacaoEFecha() {
        ComercialActivity tela = abrir(ComercialActivity.class, conta("100"));
        digitar(tela, R.id.solicitacao, "Quero uma câmera a mais");
        tela.findViewById(R.id.enviarButton).performClick();
        executarServicos();

        // The typed text reaches the server unchanged in the "solicitacao" field.
        assertEquals("Quero uma câmera a mais", ultima("/mobile/comercial").campos.get("solicitacao"));
        assertEquals("Solicitação enviada com sucesso", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void solicitacaoVaziaNaoEnviaERespostasDeFalha() {
        ComercialActivity tela = abrir(ComercialActivity.class, conta("100"));
        tela.findViewById(R.id.enviarButton).performClick();
        assertEquals("Este campo é obrigatório", ((EditText) tela.findViewById(R.id.solicitacao)).getError().toString());
        assertEquals(0, executarServicos());

        String erro = "Erro ao enviar solicitação, por favor tente novamente";
        // ComercialActivity shows the same message for an empty reply as for any other failure.
        verificarRespostasDeFalha(Constants.ACTION_RECEIVE_HTTP_COMERCIAL, erro, erro);
    }
}

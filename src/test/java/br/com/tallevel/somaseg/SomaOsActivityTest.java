/*
 * Exercises the service-order screen from the date picker to the portal. A valid date and
 * description are sent once and checked as received. An empty description must stop the request
 * before any service starts. The shared failure replies are checked afterwards.
 */
package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import portal.ServidorPortal;

public class SomaOsActivityTest extends Hospedeiro {

    @Test
    public void criaAOrdemComADataEscolhidaEODescricao() {
        SomaOsActivity tela = abrir(SomaOsActivity.class, conta("100"));
        TextView data = tela.findViewById(R.id.data);
        // The date field starts on today's date in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), data.getText().toString());

        data.performClick();
        DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are 0-based here: (2027, 0, 5) is 5 January 2027. It is shown as 05/01/2027 and
        // sent as 2027-01-05.
        seletor.updateDate(2027, 0, 5);
        seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's posted work run before the field is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("05/01/2027", data.getText().toString());

        // Accents and '&' check that the text reaches the portal unchanged after encoding and
        // decoding.
        digitar(tela, R.id.descricao, "Sirene não toca & bateria fraca");
        tela.findViewById(R.id.enviarButton).performClick();
        executarServicos();

        ServidorPortal.Requisicao os = ultima("/mobile/os");
        // No redirect data is stored in this test, so the request goes to the default host.
        assertEquals("mobile.alarmcenter.example", os.host);
        assertEquals("2027-01-05", os.campos.get("data"));
        assertEquals("Sirene não toca & bateria fraca", os.campos.get("descricao"));
        assertEquals("Ordem de Serviço criada com sucesso", ShadowToast.getTextOfLatestToast());
        // After a successful reply the screen shows its toast and finishes itself.
        assertTrue(tela.isFinishing());
    }

    @Test
    public void descricaoVaziaNaoEnviaERespostasDeFalha() {
        SomaOsActivity tela = abrir(SomaOsActivity.class, conta("100"));
        tela.findViewById(R.id.enviarButton).performClick();
        assertEquals("Este campo é obrigatório", ((EditText) tela.findViewById(R.id.descricao)).getError().toString());
        // The empty field is caught on the screen: not one service is started.
        assertEquals(0, executarServicos());

        verificarRespostasDeFalha(Constants.ACTION_RECEIVE_HTTP_OS, "Erro ao criar Ordem de Serviço", "Erro ao criar Ordem de Serviço");
    }
}

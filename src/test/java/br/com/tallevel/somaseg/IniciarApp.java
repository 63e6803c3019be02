/*
 * Runs the activation flow by hand, outside the test suite. It prints each screen it reaches and
 * stops at the first step whose system property is missing. It also stops once the next screen is
 * not the code screen. seguir does the shared work after each click.
 */
package br.com.tallevel.somaseg;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): opens the launcher screen and prints it; with -Dtelefone it
 * types and sends the phone, with -Dcodigo also the code, printing each screen and toast.
 * Not a test: its name keeps it out of `mvn test`.
 */
public class IniciarApp extends Hospedeiro {

    @Test
    public void iniciar() throws Exception {
        Activity tela = abrir(TokenActivity.class, null);
        System.out.print(mostrar(tela));
        // With no phone given, only the first screen is printed.
        if (System.getProperty("telefone") == null) return;
        digitar(tela, R.id.telefone_token, System.getProperty("telefone"));
        tela.findViewById(R.id.enviar_solicitacao).performClick();
        tela = seguir();
        // A refused phone opens no CodeActivity, so the run ends there even when a code was given.
        if (!(tela instanceof CodeActivity) || System.getProperty("codigo") == null) return;
        digitar(tela, R.id.codigo_code, System.getProperty("codigo"));
        tela.findViewById(R.id.enviar_codigo).performClick();
        seguir();
    }

    /** Runs the requests, prints the last toast and the screen that opens, if any. */
    private static Activity seguir() throws Exception {
        executarServicos();
        // The latest toast of the whole run is printed, so a step that shows none prints the
        // earlier one again.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("[Toast] " + ShadowToast.getTextOfLatestToast());
        Activity tela = abrirProxima();
        if (tela != null) System.out.print(mostrar(tela));
        return tela;
    }
}

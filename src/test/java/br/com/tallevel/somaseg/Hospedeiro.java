/*
 * Base of every test here. Before each test it resets LocalBroadcastManager and starts a new
 * ServidorPortal on port 443, and after each test it stops that server. Robolectric only records a
 * startService call and does not run it, so executarServicos runs each recorded intent on
 * HttpService on the test thread and then delivers the reply broadcasts. A test usually opens a
 * screen with abrir or ativar, acts on it, calls executarServicos, and then checks ultima, the
 * latest toast or the next started activity. responder injects replies the server does not give,
 * and mostrar prints a screen's text.
 */
package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.grandcentrix.tray.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import portal.ServidorPortal;

/**
 * The host's part, under Robolectric: brings the portal stand-in up on port 443 of this machine,
 * opens activities, runs each service intent they start on HttpService and delivers the local
 * broadcasts. The tests and the start command (IniciarApp) run through it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Hospedeiro {

    /**
     * A new instance for each test; its recebidas list is what ultima searches.
     */
    protected ServidorPortal portal;

    /** Per test: the server's SSLContext must be made after Robolectric's setup (Conscrypt). */
    @Before
    public void iniciarPortal() throws Exception {
        // LocalBroadcastManager is a process-wide singleton: drop the receivers of earlier tests' screens.
        Field instancia = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // mInstance is a private static field; once it is set to null, the next getInstance builds
        // a manager with no receivers.
        instancia.setAccessible(true);
        instancia.set(null, null);
        // The keystore path and password come from system properties, which the test run must
        // provide.
        portal = new ServidorPortal(443, System.getProperty("portal.ssl.keystore"), System.getProperty("portal.ssl.password"));
    }

    @After
    public void pararPortal() {
        // Stopping the server after each test frees port 443 for the next test's server.
        portal.parar();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown
        // when returned.
        return Robolectric.buildActivity(tela, intent).setup().get();
    }

    /** Opens the activity that the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity abrirProxima() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Returns null when nothing was started. Otherwise it loads the class named in the intent
        // and opens it with that same intent, so its extras arrive.
        return intent == null ? null : abrir((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Runs each intent started on HttpService, in order, delivering the broadcasts after each. */
    protected static int executarServicos() {
        int executados = 0;
        // Delivers pending main-looper work first, so service starts queued by it are seen below.
        shadowOf(getMainLooper()).idle();
        // The queue is checked again after every run, so a service started while handling a reply,
        // such as a REDIRECT resend, runs in the same call.
        for (Intent intent = shadowOf(app()).getNextStartedService(); intent != null; intent = shadowOf(app()).getNextStartedService()) {
            // Every recorded intent is handled by HttpService, whatever class it names, by calling
            // onHandleIntent directly and synchronously.
            Robolectric.buildIntentService(HttpService.class, intent).create().get().onHandleIntent(intent);
            // Delivers this request's reply broadcast before the next intent runs.
            shadowOf(getMainLooper()).idle();
            executados++;
        }
        // The count of requests run; tests assert 0 to show that nothing was sent.
        return executados;
    }

    /** Intent extras of the stand-in's account idConta (idEmpresa 1). */
    protected static Intent conta(String idConta) {
        return new Intent().putExtra("idEmpresa", "1").putExtra("idConta", idConta);
    }

    /** The last request the stand-in received on that path. */
    protected ServidorPortal.Requisicao ultima(String caminho) {
        ServidorPortal.Requisicao ultima = null;
        // Loops over a copy of recebidas; the last request on that path wins, and the result is
        // null when there was none.
        for (ServidorPortal.Requisicao r : new ArrayList<>(portal.recebidas)) if (r.caminho.equals(caminho)) ultima = r;
        return ultima;
    }

    /** Delivers a reply as HttpService would, for replies the stand-in does not give. */
    protected static void responder(String acao, String httpResult) {
        // Uses the same action and "HttpResult" extra that HttpService broadcasts.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(acao).putExtra("HttpResult", httpResult));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The replies every account screen handles alike: REDIRECT stores the server data and asks to
     * retry; MIGRANDO shows motivo or the default; anything else, "" or malformed JSON, the error.
     */
    protected static void verificarRespostasDeFalha(String acao, String erro, String erroSemResposta) {
        // On account screens a REDIRECT stores the server data and shows a retry toast.
        responder(acao, "{\"message\":\"REDIRECT\",\"urlRedirecionamento\":\"localhost\",\"hostRedirecionamento\":\"h\",\"idServidorEmpresa\":\"7\"}");
        assertEquals("Falha ao enviar requisição. Por favor, tente novamente!", ShadowToast.getTextOfLatestToast());
        assertEquals("localhost", new AppPreferences(app()).getString("urlRedirecionamento", null));
        responder(acao, "{\"message\":\"MIGRANDO\",\"motivo\":\"Em migração\"}");
        assertEquals("Em migração", ShadowToast.getTextOfLatestToast());
        responder(acao, "{\"message\":\"MIGRANDO\"}");
        assertEquals("No momento seu acesso está indisponível", ShadowToast.getTextOfLatestToast());
        responder(acao, "{\"message\":\"FALHA\"}");
        assertEquals(erro, ShadowToast.getTextOfLatestToast());
        // "{" is malformed JSON, so parsing throws and the screen shows erro.
        responder(acao, "{");
        assertEquals(erro, ShadowToast.getTextOfLatestToast());
        // An empty reply is checked against erroSemResposta, which a screen may set apart from
        // erro.
        responder(acao, "");
        assertEquals(erroSemResposta, ShadowToast.getTextOfLatestToast());
        // None of these replies starts a request on an account screen; REDIRECT there does not
        // resend, unlike in CodeActivity.
        assertEquals(0, executarServicos());
    }

    protected static void digitar(Activity tela, int campo, String texto) {
        ((EditText) tela.findViewById(campo)).setText(texto);
    }

    /** Types the phone into the launcher screen and sends it, as a user would. */
    protected static TokenActivity ativar(String telefone) {
        // Opened with no intent, as a launcher start would open it.
        TokenActivity tela = abrir(TokenActivity.class, null);
        digitar(tela, R.id.telefone_token, telefone);
        tela.findViewById(R.id.enviar_solicitacao).performClick();
        executarServicos();
        return tela;
    }

    /** What the screen shows: its title and subtitle, then each visible text, field and button. */
    protected static String mostrar(Activity tela) {
        // Output starts with "== title (subtitle) ==" and then one line per visible text view.
        StringBuilder texto = new StringBuilder("== " + tela.getTitle());
        // The subtitle part is added only for AppCompatActivity screens whose action bar has a
        // subtitle.
        if (tela instanceof AppCompatActivity && ((AppCompatActivity) tela).getSupportActionBar().getSubtitle() != null) {
            texto.append(" (").append(((AppCompatActivity) tela).getSupportActionBar().getSubtitle()).append(")");
        }
        mostrar(tela.findViewById(android.R.id.content), texto.append(" ==\n"));
        return texto.toString();
    }

    private static void mostrar(View view, StringBuilder texto) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView also covers EditText and Button, so fields and buttons print too. An empty
        // AppCompatEditText with hint "Telefone" prints "[EditText] (Telefone)".
        if (view instanceof TextView) {
            TextView campo = (TextView) view;
            texto.append("[").append(view.getClass().getSimpleName().replace("AppCompat", "")).append("] ").append(campo.getText());
            if (campo.getText().length() == 0 && campo.getHint() != null) texto.append("(").append(campo.getHint()).append(")");
            texto.append("\n");
        } else if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) mostrar(grupo.getChildAt(i), texto);
        }
    }
}

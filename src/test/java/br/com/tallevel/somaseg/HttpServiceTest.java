/*
 * Drives HttpService with intents and checks both sides of each exchange: the reply string the
 * service broadcasts, caught by a LocalBroadcastManager receiver, and the request the portal
 * server recorded, read back through ultima(path). A request is built in pedido, sent in executar,
 * and run only when executarServicos is called. The tests cover how the form body is encoded and
 * ordered, which optional fields are left out, and the empty reply when the server is down or the
 * body is cut short. They also cover the foreground notification for background runs, and how
 * stored redirect data changes the host and fields of later requests.
 */
package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import portal.ServidorPortal;

public class HttpServiceTest extends Hospedeiro {

    /**
     * Collects every broadcast reply in arrival order for the whole test. Receivers are never
     * unregistered, so a later broadcast of an action seen before is added once per receiver
     * registered for it. The last element is still the newest reply.
     */
    private final List<String> respostas = new ArrayList<>();

    /** Runs one request on HttpService as the system would and returns the reply it broadcast. */
    private String executar(Intent intent, String acaoResposta) {
        // The receiver is registered before the service starts, so the reply broadcast cannot go
        // out before anyone listens for it.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent resposta) {
                respostas.add(resposta.getStringExtra("HttpResult"));
            }
        }, new IntentFilter(acaoResposta));
        app().startService(intent);
        // Starting a service only queues it; the request runs and the reply is broadcast inside
        // this call.
        executarServicos();
        // Throws if no reply was ever recorded in this test. After earlier calls it could also
        // return an older reply if this run broadcast nothing.
        return respostas.get(respostas.size() - 1);
    }

    /**
     * Every branch gets the same connection and account extras; the expected body in the first
     * test shows them sent first, in this order, as host, dbUsername, dbPassword, idEmpresa and
     * idConta.
     */
    private static Intent pedido(String acao, String url) {
        return new Intent(app(), HttpService.class).setAction(acao).putExtra("Url", url).putExtra("Host", Constants.HOST)
                .putExtra("DbUsername", "u").putExtra("DbPassword", "p").putExtra("idEmpresa", "1").putExtra("idConta", "100");
    }

    @Test
    public void enviaOCorpoDoRamoEResponde() throws Exception {
        // The description holds a space, '&' and '=' so the test can see they are form-encoded
        // rather than split into extra fields.
        Intent os = pedido(Constants.ACTION_SEND_HTTP_OS, Constants.URL_SOMASEG_OS)
                .putExtra("token", "t").putExtra("data", "2027-01-05").putExtra("descricao", "a b&c=d");

        assertEquals("OK", new JSONObject(executar(os, Constants.ACTION_RECEIVE_HTTP_OS)).getString("message"));
        // Worked example: "a b&c=d" goes out as a+b%26c%3Dd. The body starts with '&', puts the
        // branch fields after the common ones, and ends with the defaults
        // aplicativoPortal=ProAlerta and versaoMetodo=1.
        assertEquals("&host=10.0.0.151&dbUsername=u&dbPassword=p&idEmpresa=1&idConta=100&token=t&data=2027-01-05"
                + "&descricao=a+b%26c%3Dd&aplicativoPortal=ProAlerta&versaoMetodo=1", ultima("/mobile/os").corpo);
    }

    @Test
    public void camposOpcionaisEPadroes() {
        // Each pair sends once without the optional extra and once with it. A missing extra leaves
        // the key out of the body rather than sending it empty.
        executar(pedido(Constants.ACTION_SEND_HTTP_ARMADO_DESARMADO, Constants.URL_SOMASEG_ARMADO_DESARMADO), Constants.ACTION_RECEIVE_HTTP_ARMADO_DESARMADO);
        assertFalse(ultima("/mobile/armadoDesarmado").campos.containsKey("liberaArmeDesarme"));
        executar(pedido(Constants.ACTION_SEND_HTTP_ARMADO_DESARMADO, Constants.URL_SOMASEG_ARMADO_DESARMADO).putExtra("liberaArmeDesarme", "S"), Constants.ACTION_RECEIVE_HTTP_ARMADO_DESARMADO);
        assertEquals("S", ultima("/mobile/armadoDesarmado").campos.get("liberaArmeDesarme"));

        // acao is given here so the request without idZonasSelecionadas is still an ordinary GET.
        executar(pedido(Constants.ACTION_SEND_HTTP_AUTOMACAO, Constants.URL_SOMASEG_AUTOMACAO).putExtra("acao", "GET"), Constants.ACTION_RECEIVE_HTTP_AUTOMACAO);
        assertFalse(ultima("/mobile/automacao").campos.containsKey("idZonasSelecionadas"));
        executar(pedido(Constants.ACTION_SEND_HTTP_AUTOMACAO, Constants.URL_SOMASEG_AUTOMACAO).putExtra("idZonasSelecionadas", "3,4"), Constants.ACTION_RECEIVE_HTTP_AUTOMACAO);
        assertEquals("3,4", ultima("/mobile/automacao").campos.get("idZonasSelecionadas"));

        String pgm = "/mobile/pgm";
        executar(pedido(Constants.ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO, Constants.URL_SOMASEG_PGM), Constants.ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO);
        assertFalse(ultima(pgm).campos.containsKey("idMsg"));
        executar(pedido(Constants.ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO, Constants.URL_SOMASEG_PGM).putExtra("idMsg", "9"), Constants.ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO);
        assertEquals("9", ultima(pgm).campos.get("idMsg"));

        // A branch that sends its own aplicativoPortal keeps it, and no default is added.
        executar(pedido(Constants.ACTION_SEND_HTTP_GET_ACCOUNTS, Constants.URL_GET_ACCOUNTS).putExtra("aplicativoPortal", "Outro"), Constants.ACTION_RECEIVE_HTTP_GET_ACCOUNTS);
        String corpo = ultima("/mobile/getAccounts").corpo;
        // The custom value sits between other fields, ProAlerta never appears, and versaoMetodo=1
        // is still the last field.
        assertTrue(corpo.contains("&aplicativoPortal=Outro&") && !corpo.contains("ProAlerta") && corpo.endsWith("&versaoMetodo=1"));
    }

    @Test
    public void semServidorRespondeVazio() {
        // With the portal stopped the connection fails, and the service still broadcasts a reply,
        // an empty string, rather than nothing.
        portal.parar();
        assertEquals("", executar(pedido(Constants.ACTION_SEND_HTTP_FOTOS, Constants.URL_SOMASEG_FOTOS), Constants.ACTION_RECEIVE_HTTP_FOTOS));
    }

    @Test
    public void corpoInterrompidoRespondeVazio() throws Exception {
        // A reply whose body breaks off midway is a failure, not the part that arrived.
        try (ServerSocket servidor = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket cliente = servidor.accept()) {
                    // Reads the whole request, so that closing ends the stream rather than resetting it.
                    new Scanner(cliente.getInputStream(), "UTF-8").findWithinHorizon("versaoMetodo=1", 0);
                    // The first chunk declares 0x11 = 17 bytes and sends exactly that:
                    // {"message":"OK"} (16) plus a newline. The second declares 0x10 = 16 bytes
                    // but sends only the 13 of ,"countFotos" before the socket closes.
                    cliente.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n11\r\n{\"message\":\"OK\"}\n\r\n10\r\n,\"countFotos\"".getBytes("UTF-8"));
                } catch (Exception ignorada) {
                }
            }).start();
            // A plain http URL to this socket replaces the portal for this single request.
            assertEquals("", executar(pedido(Constants.ACTION_SEND_HTTP_FOTOS, "http://localhost:" + servidor.getLocalPort() + "/mobile/getFotosSContaSomaseg"), Constants.ACTION_RECEIVE_HTTP_FOTOS));
        }
        // Exactly one reply: the failure is broadcast once, as an empty string, with no partial
        // reply before it.
        assertEquals(1, respostas.size());
    }

    @Test
    public void emSegundoPlanoMostraANotificacao() {
        Intent intent = pedido(Constants.ACTION_SEND_HTTP_FOTOS, Constants.URL_SOMASEG_FOTOS).putExtra("background", "RUN_BACKGROUND");
        // The service is created directly and onHandleIntent is called on this thread, so the
        // instance is at hand for its shadow to report the foreground notification.
        HttpService servico = Robolectric.buildIntentService(HttpService.class, intent).create().get();
        servico.onHandleIntent(intent);

        Notification notificacao = shadowOf(servico).getLastForegroundNotification();
        assertEquals("Portal do cliente", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Constants.ANDROID_CHANNEL_ID, notificacao.getChannelId());
        // Runs what the service posted to the main looper before the test ends.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void depoisDoRedirectCadaTelaVaiAoServidorGuardado() throws Exception {
        JSONObject redirect = new JSONObject().put("urlRedirecionamento", "localhost").put("hostRedirecionamento", "servidor2").put("idServidorEmpresa", "7");
        // All three keys are present, so the data is stored and true is returned; a reply missing
        // them is refused at the end of this test.
        assertTrue(Utils.salvarDadosServidor(app(), redirect));
        abrir(ImagemActivity.class, conta("100"));
        abrir(AutomacaoActivity.class, conta("100"));
        executarServicos();
        for (String caminho : new String[]{"/mobile/getFotosSContaSomaseg", "/mobile/automacao"}) {
            ServidorPortal.Requisicao r = ultima(caminho);
            // urlRedirecionamento becomes the host the request is sent to (the Host header), while
            // hostRedirecionamento travels as the host form field.
            assertEquals("localhost", r.host);
            assertEquals("servidor2", r.campos.get("host"));
            assertEquals("7", r.campos.get("idServidorEmpresa"));
        }

        // Once cleared, all three keys are gone and the next request goes back to the default host
        // without idServidorEmpresa.
        Utils.limparDadosServidor(app());
        AppPreferences preferencias = new AppPreferences(app());
        assertFalse(preferencias.contains("urlRedirecionamento") || preferencias.contains("hostRedirecionamento") || preferencias.contains("idServidorEmpresa"));
        abrir(ImagemActivity.class, conta("100"));
        executarServicos();
        ServidorPortal.Requisicao r = ultima("/mobile/getFotosSContaSomaseg");
        assertEquals("mobile.alarmcenter.example", r.host);
        assertNull(r.campos.get("idServidorEmpresa"));

        // A reply without the server data stores nothing.
        assertFalse(Utils.salvarDadosServidor(app(), new JSONObject().put("urlRedirecionamento", "outro")));
        assertFalse(preferencias.contains("urlRedirecionamento"));
    }
}

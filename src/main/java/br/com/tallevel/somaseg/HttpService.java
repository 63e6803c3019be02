/*
 * Turns each incoming intent into one form-encoded POST to a portal endpoint and hands the reply
 * back to the app through a local broadcast. onHandleIntent picks a branch by the intent action,
 * copies that action's extras into an ampersand-prefixed parameter string, and calls
 * SendHttpRequest with per-action read and connect timeouts. SendHttpRequest first lets
 * getDadosRedirect replace the URL, host and parameters with values stored in AppPreferences. It
 * then puts the host first, fills in default aplicativoPortal and versaoMetodo fields, and posts
 * the body. readIt collects the response, which is broadcast under the paired RECEIVE action; a
 * caught exception produces an empty result instead. When asked to run in the background on
 * Android 8.0 and later, the service first promotes itself to the foreground with a notification.
 */
package br.com.tallevel.somaseg;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import net.grandcentrix.tray.AppPreferences;

/**
 * {@link IntentService} that posts the portal requests on a worker thread and
 * broadcasts the server response locally.
 */
public class HttpService extends IntentService {
    /**
     * Action names come in SEND/RECEIVE pairs. A caller starts the service with a SEND action and
     * listens through LocalBroadcastManager for the matching RECEIVE action, whose intent carries
     * the response text in the HttpResult extra. Each of the 38 SEND actions has exactly one
     * branch in onHandleIntent, and that branch reports only under its own RECEIVE partner. Adding
     * an action therefore needs a new pair and a new branch, and any listener must use the new
     * RECEIVE string. The strings are only compared for equality, so changing one breaks every
     * sender or listener still using the old text.
     */
    public static final String ACTION_SEND_HTTP = "br.com.tallevel.proalerta.portal.action.SEND_HTTP";
    public static final String ACTION_RECEIVE_HTTP = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP";
    public static final String ACTION_SEND_HTTP_CAMERA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_CAMERA";
    public static final String ACTION_RECEIVE_HTTP_CAMERA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_CAMERA";
    public static final String ACTION_SEND_HTTP_BYPASS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_BYPASS";
    public static final String ACTION_RECEIVE_HTTP_BYPASS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_BYPASS";
    public static final String ACTION_SEND_HTTP_PGM = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_PGM";
    public static final String ACTION_RECEIVE_HTTP_PGM = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_PGM";
    public static final String ACTION_SEND_HTTP_EMERGENCIA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_EMERGENCIA";
    public static final String ACTION_RECEIVE_HTTP_EMERGENCIA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_EMERGENCIA";
    public static final String ACTION_SEND_HTTP_OS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_OS";
    public static final String ACTION_RECEIVE_HTTP_OS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_OS";
    public static final String ACTION_SEND_HTTP_SAC = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_SAC";
    public static final String ACTION_RECEIVE_HTTP_SAC = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_SAC";
    public static final String ACTION_SEND_HTTP_COMERCIAL = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_COMERCIAL";
    public static final String ACTION_RECEIVE_HTTP_COMERCIAL = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_COMERCIAL";
    public static final String ACTION_SEND_HTTP_TOKEN = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_TOKEN";
    public static final String ACTION_RECEIVE_HTTP_TOKEN = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_TOKEN";
    public static final String ACTION_SEND_HTTP_CODE = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_CODE";
    public static final String ACTION_RECEIVE_HTTP_CODE = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_CODE";
    public static final String ACTION_SEND_HTTP_PRORROGACAO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_PRORROGACAO";
    public static final String ACTION_RECEIVE_HTTP_PRORROGACAO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_PRORROGACAO";
    public static final String ACTION_SEND_HTTP_BOLETO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_BOLETO";
    public static final String ACTION_RECEIVE_HTTP_BOLETO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_BOLETO";
    public static final String ACTION_SEND_HTTP_PLANO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_PLANO";
    public static final String ACTION_RECEIVE_HTTP_PLANO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_PLANO";
    public static final String ACTION_SEND_HTTP_HISTORICO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_HISTORICO";
    public static final String ACTION_RECEIVE_HTTP_HISTORICO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_HISTORICO";
    public static final String ACTION_SEND_HTTP_ARMADO_DESARMADO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ARMADO_DESARMADO";
    public static final String ACTION_RECEIVE_HTTP_ARMADO_DESARMADO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ARMADO_DESARMADO";
    public static final String ACTION_SEND_HTTP_AUTOMACAO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_AUTOMACAO";
    public static final String ACTION_RECEIVE_HTTP_AUTOMACAO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_AUTOMACAO";
    public static final String ACTION_SEND_HTTP_ARMAR_DESARMAR = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ARMAR_DESARMAR";
    public static final String ACTION_RECEIVE_HTTP_ARMAR_DESARMAR = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ARMAR_DESARMAR";
    public static final String ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO";
    public static final String ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO";
    public static final String ACTION_SEND_HTTP_DISPARO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_DISPARO";
    public static final String ACTION_RECEIVE_HTTP_DISPARO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_DISPARO";
    public static final String ACTION_SEND_HTTP_INSPECAO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_INSPECAO";
    public static final String ACTION_RECEIVE_HTTP_INSPECAO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_INSPECAO";
    public static final String ACTION_SEND_HTTP_ENTRADA_ASSISTIDA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ENTRADA_ASSISTIDA";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_ASSISTIDA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ENTRADA_ASSISTIDA";
    public static final String ACTION_SEND_HTTP_ACEITAR_ALARME = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ACEITAR_ALARME";
    public static final String ACTION_RECEIVE_HTTP_ACEITAR_ALARME = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ACEITAR_ALARME";
    public static final String ACTION_SEND_HTTP_IGNORAR_ALARME = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_IGNORAR_ALARME";
    public static final String ACTION_RECEIVE_HTTP_IGNORAR_ALARME = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_IGNORAR_ALARME";
    public static final String ACTION_SEND_HTTP_ENTRADA_SEGURA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ENTRADA_SEGURA";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_SEGURA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ENTRADA_SEGURA";
    public static final String ACTION_SEND_HTTP_ENTRADA_NAOSEGURA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ENTRADA_NAOSEGURA";
    public static final String ACTION_RECEIVE_HTTP_ENTRADA_NAOSEGURA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ENTRADA_NAOSEGURA";
    public static final String ACTION_SEND_HTTP_GET_ACCOUNTS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_GET_ACCOUNTS";
    public static final String ACTION_RECEIVE_HTTP_GET_ACCOUNTS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_GET_ACCOUNTS";
    public static final String ACTION_SEND_HTTP_REGISTRATION = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_REGISTRATION";
    public static final String ACTION_RECEIVE_HTTP_REGISTRATION = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_REGISTRATION";
    public static final String ACTION_SEND_HTTP_AJUSTAR_NOTIFICACAO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_AJUSTAR_NOTIFICACAO";
    public static final String ACTION_RECEIVE_HTTP_AJUSTAR_NOTIFICACAO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_AJUSTAR_NOTIFICACAO";
    public static final String ACTION_SEND_HTTP_GERAR_OS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_GERAR_OS";
    public static final String ACTION_RECEIVE_HTTP_GERAR_OS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_GERAR_OS";
    public static final String ACTION_SEND_HTTP_CONSULTAR_VERSAO_APP = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_CONSULTAR_VERSAO_APP";
    public static final String ACTION_RECEIVE_HTTP_CONSULTAR_VERSAO_APP = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_CONSULTAR_VERSAO_APP";
    public static final String ACTION_SEND_HTTP_VALIDAR_SENHA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_VALIDAR_SENHA";
    public static final String ACTION_RECEIVE_HTTP_VALIDAR_SENHA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_VALIDAR_SENHA";
    public static final String ACTION_SEND_HTTP_TROCAR_SENHA = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_TROCAR_SENHA";
    public static final String ACTION_RECEIVE_HTTP_TROCAR_SENHA = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_TROCAR_SENHA";
    public static final String ACTION_SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO";
    public static final String ACTION_RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO";
    public static final String ACTION_SEND_HTTP_USUARIOS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_USUARIOS";
    public static final String ACTION_RECEIVE_HTTP_USUARIOS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_USUARIOS";
    public static final String ACTION_SEND_HTTP_ZONAS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_ZONAS";
    public static final String ACTION_RECEIVE_HTTP_ZONAS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_ZONAS";
    public static final String ACTION_SEND_HTTP_PROVIDENCIAS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_PROVIDENCIAS";
    public static final String ACTION_RECEIVE_HTTP_PROVIDENCIAS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_PROVIDENCIAS";
    public static final String ACTION_SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";
    public static final String ACTION_RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO";
    public static final String ACTION_SEND_HTTP_FOTOS = "br.com.tallevel.proalerta.portal.action.SEND_HTTP_FOTOS";
    public static final String ACTION_RECEIVE_HTTP_FOTOS = "br.com.tallevel.proalerta.portal.action.RECEIVE_HTTP_FOTOS";

    /**
     * IntentService takes a name in its constructor and uses it only to name its single worker
     * thread.
     */
    public HttpService() {
        super("HttpService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the blocking network call
     * below never runs on the main thread and two requests never overlap. Intents queued while a
     * request is waiting are handled in arrival order. An intent whose action matches no branch
     * sends no request and no broadcast, though the foreground notification below may already have
     * been shown for it.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored entirely: no notification, no request and no broadcast.
        if (intent != null) {
            final String action = intent.getAction();
            // Only the exact text RUN_BACKGROUND in the background extra triggers the foreground
            // promotion; any other value, or a missing extra, skips it.
            String runBackground = intent.getStringExtra("background");

            // Notification channels and the limits on background services arrived with Android 8.0
            // (API 26), so the channel and the startForeground call are made only on those
            // versions. Older devices go straight to the request.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                if(runBackground != null && runBackground.equals("RUN_BACKGROUND")) {
                    // Building the channel again on every background intent does no harm, because
                    // createNotificationChannel with an ID that already exists does not add a
                    // second channel. With IMPORTANCE_DEFAULT and setSound(null, null) the
                    // notification makes no sound, and VISIBILITY_PRIVATE hides its content on a
                    // secure lock screen.
                    NotificationChannel notificationChannel = new NotificationChannel(Constants.ANDROID_CHANNEL_ID, Constants.ANDROID_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                    notificationChannel.setSound(null, null);

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.createNotificationChannel(notificationChannel);


                    // The builder uses the channel ID that was just registered. On API 26 and
                    // later a notification posted to a channel that does not exist is not shown,
                    // so the channel has to be created before this point.
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), Constants.ANDROID_CHANNEL_ID);
                    // getNotificationIcon uses a drawable named ic_notification when the package
                    // has one and falls back to the launcher icon otherwise.
                    notificationBuilder.setSmallIcon(getNotificationIcon(getApplicationContext()));
                    notificationBuilder.setContentTitle("Portal do cliente");
                    notificationBuilder.setContentText("Atualizando informações");
                    notificationBuilder.setAutoCancel(true);

                    // startForeground with ID 100 ties the notification to this service. When the
                    // queue empties, IntentService stops itself and the notification is removed
                    // along with it. Later background intents reuse ID 100, so they replace the
                    // notification rather than adding new ones.
                    startForeground(100, notificationBuilder.build());
                }
            }

            // Every branch reads Url, Host, DbUsername and DbPassword from the extras. Url must be
            // an absolute URL because SendHttpRequest passes it to new URL; a missing Url ends in
            // an empty HttpResult. Host is not put into the body here: SendHttpRequest prepends it
            // later as the host field.
            if (ACTION_SEND_HTTP.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                // getDoubleExtra falls back to 0 when no coordinates were supplied, so a missing
                // location is sent as latitude=0.0 and longitude=0.0 rather than being left out.
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // These values are joined without URL encoding, so callers must pass text that
                // contains no '&', '=' or '+'. A missing String extra becomes the literal text
                // null in the body. Only the free-text fields that other branches pass through
                // encodeParam are escaped.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&latitude=" + latitude + "&longitude=" + longitude + "&token=" + token;

                // The two numbers are the read timeout and the connect timeout, in that order, in
                // milliseconds. Most branches use this 10000/15000 pair; only the BOLETO,
                // AUTOMACAO, AUTOMACAO_ARMADO_DESARMADO and TOKEN branches pass other values.
                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP, 10000, 15000);
            } else if(ACTION_SEND_HTTP_HISTORICO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // contador defaults to 0 when absent and is sent as decimal text, so a value of 20
                // becomes contador=20 in the body.
                int contador = intent.getIntExtra("contador", 0);

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&contador=" + contador;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_HISTORICO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_CAMERA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                // CAMERA, PLANO, USUARIOS, ZONAS and FOTOS all build this same four-field body and
                // differ only in their RECEIVE action. The Url the caller supplies is therefore
                // the only thing that sets their requests apart.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_CAMERA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_OS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String data = intent.getStringExtra("data");
                String descricao = intent.getStringExtra("descricao");

                // data and descricao are free text, so encodeParam escapes them. For example, a
                // descricao of "a b&c" is sent as descricao=a+b%26c, which keeps the ampersand
                // from starting a new field.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&data=" + encodeParam(data) + "&descricao=" + encodeParam(descricao);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_OS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_SAC.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String reclamacao = intent.getStringExtra("reclamacao");

                // reclamacao is escaped the same way. A null complaint is sent as the text null
                // rather than as an empty field.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&reclamacao=" + encodeParam(reclamacao);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_SAC, 10000, 15000);
            } else if(ACTION_SEND_HTTP_PLANO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_PLANO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ARMADO_DESARMADO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String noParticao = intent.getStringExtra("noParticao");
                String liberaArmeDesarme = intent.getStringExtra("liberaArmeDesarme");
                String token = intent.getStringExtra("token");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&noParticao=" + noParticao + "&token=" + token;

                // liberaArmeDesarme is appended only when the caller supplied it, so the server
                // sees the field as absent rather than as null. noParticao and token, by contrast,
                // are always present even when missing.
                if(liberaArmeDesarme != null) urlParameters += "&liberaArmeDesarme=" + liberaArmeDesarme;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ARMADO_DESARMADO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_BOLETO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                String token = intent.getStringExtra("token");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&acao=" + acao + "&token=" + token;

                // Both timeouts are 120000 ms here, so a stalled response is waited on for up to
                // two minutes per read before the empty result is broadcast. The default pair
                // waits 10 seconds for reads and 15 seconds to connect.
                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_BOLETO, 120000, 120000);
            } else if(ACTION_SEND_HTTP_AUTOMACAO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                String comando = intent.getStringExtra("comando");
                String parametro = intent.getStringExtra("parametro");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String zonasBypass = intent.getStringExtra("zonasBypass");
                String idZonasSelecionadas = intent.getStringExtra("idZonasSelecionadas");

                // senha is the only encoded field in this body. acao, comando, parametro and
                // zonasBypass are sent as given, so their text must already be safe inside a form
                // body.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&acao=" + acao + "&comando=" + comando + "&parametro=" + parametro + "&token=" + token + "&senha=" + encodeParam(senha) + "&zonasBypass=" + zonasBypass;

                // idZonasSelecionadas is optional and left out entirely when null, unlike
                // zonasBypass, which is always present.
                if(idZonasSelecionadas != null) urlParameters += "&idZonasSelecionadas=" + idZonasSelecionadas;

                // Both timeouts are 75000 ms here, far longer than the default pair, before
                // SendHttpRequest gives up and broadcasts an empty result.
                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_AUTOMACAO, 75000, 75000);
            } else if(ACTION_SEND_HTTP_AUTOMACAO_ARMADO_DESARMADO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                String comando = intent.getStringExtra("comando");
                String parametro = intent.getStringExtra("parametro");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String zonasBypass = intent.getStringExtra("zonasBypass");
                String idMsg = intent.getStringExtra("idMsg");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&acao=" + acao + "&comando=" + comando + "&parametro=" + parametro + "&token=" + token + "&senha=" + encodeParam(senha) + "&zonasBypass=" + zonasBypass;

                // This body is the same as in the AUTOMACAO branch except for its optional
                // trailing field, which is idMsg instead of idZonasSelecionadas.
                if(idMsg != null) urlParameters += "&idMsg=" + idMsg;

                // Both timeouts are 25000 ms: shorter than the plain AUTOMACAO branch but longer
                // than the default 10000 ms read timeout.
                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_AUTOMACAO_ARMADO_DESARMADO, 25000, 25000);
            } else if(ACTION_SEND_HTTP_DISPARO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // idMsg is always sent in this branch, so a missing extra goes out as idMsg=null;
                // only senha is escaped.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&acao=" + acao + "&idMsg=" + idMsg + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_DISPARO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ARMAR_DESARMAR.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String valor = intent.getStringExtra("valor");
                String noParticao = intent.getStringExtra("noParticao");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // valor and noParticao are sent unencoded while senha is escaped. A missing valor
                // or noParticao is sent as the text null.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&valor=" + valor + "&noParticao=" + noParticao + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ARMAR_DESARMAR, 10000, 15000);
            } else if(ACTION_SEND_HTTP_INSPECAO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                String idMsg = intent.getStringExtra("idMsg");

                // The idMsg extra is sent under the field name idProvidencia. Callers must
                // therefore put the id under idMsg for this action, unlike the PROVIDENCIAS
                // branch, which reads an int extra named idProvidencia.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&acao=" + acao + "&idProvidencia=" + idMsg;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_INSPECAO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_REGISTRATION.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");

                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                String registrationId = intent.getStringExtra("registrationId");

                // Registration sends no idConta. The body is built in three steps but ends as one
                // string made of dbUsername, dbPassword, idEmpresa, token and registrationId.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword;
                urlParameters = urlParameters + "&idEmpresa=" + idEmpresa;
                urlParameters = urlParameters + "&token=" + token + "&registrationId=" + registrationId;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_REGISTRATION, 10000, 15000);
            } else if(ACTION_SEND_HTTP_COMERCIAL.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String solicitacao = intent.getStringExtra("solicitacao");

                // solicitacao is free text and is escaped by encodeParam; the identity fields
                // before it are not.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&solicitacao=" + encodeParam(solicitacao);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_COMERCIAL, 10000, 15000);
            } else if(ACTION_SEND_HTTP_BYPASS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // BYPASS and PGM build identical bodies and differ only in the RECEIVE action they
                // report under.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_BYPASS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_PGM.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_PGM, 10000, 15000);
            } else if(ACTION_SEND_HTTP_EMERGENCIA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String acao = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                String token = intent.getStringExtra("token");

                // Coordinates default exactly as in the first branch: an absent latitude or
                // longitude is sent as 0.0.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&acao=" + acao + "&latitude=" + latitude + "&longitude=" + longitude;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_EMERGENCIA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ENTRADA_SEGURA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String acao = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                // ENTRADA_SEGURA and ENTRADA_NAOSEGURA build identical bodies and differ only in
                // their RECEIVE action.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&senha=" + encodeParam(senha) + "&acao=" + acao + "&latitude=" + latitude + "&longitude=" + longitude;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ENTRADA_SEGURA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ENTRADA_NAOSEGURA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");
                String acao = intent.getStringExtra("acao");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&senha=" + encodeParam(senha) + "&acao=" + acao + "&latitude=" + latitude + "&longitude=" + longitude;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ENTRADA_NAOSEGURA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ENTRADA_ASSISTIDA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ENTRADA_ASSISTIDA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_TOKEN.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String telefone = intent.getStringExtra("telefone");
                String aplicativoPortal = intent.getStringExtra("aplicativoPortal");

                // This body has no idEmpresa, idConta or token; telefone is escaped.
                // aplicativoPortal is always written, even as null, so SendHttpRequest's contains
                // check then finds it and does not add Constants.APP_NAME for this action.
                String urlParameters = "&telefone=" + encodeParam(telefone) + "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&aplicativoPortal=" + aplicativoPortal;

                // Both timeouts are 60000 ms for this request.
                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_TOKEN, 60000, 60000);
            } else if(ACTION_SEND_HTTP_CODE.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String token = intent.getStringExtra("token");
                String code = intent.getStringExtra("code");

                // Only code is escaped; token and the database fields are sent as given.
                String urlParameters = "&token=" + token + "&code=" + encodeParam(code) + "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_CODE, 10000, 15000);
            } else if(ACTION_SEND_HTTP_PRORROGACAO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String tempo = intent.getStringExtra("tempo");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // tempo is read with getStringExtra, so a value put into the intent as an int
                // would not be found and null would be sent.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&tempo=" + tempo + "&idMsg=" + idMsg + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_PRORROGACAO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ACEITAR_ALARME.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");

                // ACEITAR_ALARME and IGNORAR_ALARME build identical bodies and differ only in
                // their RECEIVE action.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&idMsg=" + idMsg + "&token=" + token;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ACEITAR_ALARME, 10000, 15000);
            } else if(ACTION_SEND_HTTP_IGNORAR_ALARME.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&idMsg=" + idMsg + "&token=" + token;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_IGNORAR_ALARME, 10000, 15000);
            } else if(ACTION_SEND_HTTP_GERAR_OS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String idMsg = intent.getStringExtra("idMsg");
                String token = intent.getStringExtra("token");
                String motivo = intent.getStringExtra("motivo");

                // motivo is free text and the only escaped field in this body.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&idMsg=" + idMsg + "&token=" + token + "&motivo=" + encodeParam(motivo);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_GERAR_OS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_AJUSTAR_NOTIFICACAO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String token = intent.getStringExtra("token");
                String ativaDesativa = intent.getStringExtra("ativaDesativa");

                // ativaDesativa is passed through as the caller's string, unchanged and unencoded.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&token=" + token + "&ativaDesativa=" + ativaDesativa;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_AJUSTAR_NOTIFICACAO, 10000, 15000);
            } else if (ACTION_SEND_HTTP_GET_ACCOUNTS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String token = intent.getStringExtra("token");
                String aplicativoPortal = intent.getStringExtra("aplicativoPortal");
                String registrationId = intent.getStringExtra("registrationId");

                // As in the TOKEN branch, aplicativoPortal is always written, so the default from
                // SendHttpRequest is never added for this action, even when the extra is missing.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&token=" + token + "&aplicativoPortal=" + aplicativoPortal + "&registrationId=" + registrationId;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_GET_ACCOUNTS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_CONSULTAR_VERSAO_APP.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String packageName = intent.getStringExtra("packageName");
                String sistemaOperacional = intent.getStringExtra("sistemaOperacional");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                String noParticao = intent.getStringExtra("noParticao");
                String liberaArmeDesarme = intent.getStringExtra("liberaArmeDesarme");
                String token = intent.getStringExtra("token");

                // sistemaOperacional and packageName come first in this body, ahead of the
                // identity fields. The trailing liberaArmeDesarme is optional, as in the
                // ARMADO_DESARMADO branch.
                String urlParameters = "&sistemaOperacional=" + sistemaOperacional + "&packageName=" + packageName + "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&noParticao=" + noParticao + "&token=" + token;

                if(liberaArmeDesarme != null) urlParameters += "&liberaArmeDesarme=" + liberaArmeDesarme;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_CONSULTAR_VERSAO_APP, 10000, 15000);
            } else if(ACTION_SEND_HTTP_VALIDAR_SENHA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                String senha = intent.getStringExtra("senha");

                // No idConta is sent; the check uses idEmpresa, token and the escaped senha.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&token=" + token + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_VALIDAR_SENHA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_TROCAR_SENHA.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String token = intent.getStringExtra("token");
                // tipoSenha is an int extra that defaults to 0, so a missing value is sent as
                // tipoSenha=0 rather than null.
                int tipoSenha = intent.getIntExtra("tipoSenha", 0);
                String senha = intent.getStringExtra("senha");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&token=" + token + "&tipoSenha=" + tipoSenha + "&senha=" + encodeParam(senha);

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_TROCAR_SENHA, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ATUALIZA_LOCALIZACAO_PANICO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                double latitude = intent.getDoubleExtra("latitude", 0);
                double longitude = intent.getDoubleExtra("longitude", 0);
                String idMessagePanico = intent.getStringExtra("idMessagePanico");

                // idConta and token are not sent. idMessagePanico is a String extra and goes out
                // unencoded, with null when it is missing.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&latitude=" + latitude + "&longitude=" + longitude + "&idMessagePanico=" + idMessagePanico;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ATUALIZA_LOCALIZACAO_PANICO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_USUARIOS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_USUARIOS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_ZONAS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_ZONAS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_PROVIDENCIAS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");
                // idProvidencia is read as an int that defaults to 0. An id stored as a String
                // extra would not be found, and 0 would be sent instead.
                int idProvidencia = intent.getIntExtra("idProvidencia", 0);

                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta + "&idProvidencia=" + idProvidencia;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_PROVIDENCIAS, 10000, 15000);
            } else if(ACTION_SEND_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idMsg = intent.getStringExtra("idMsg");

                // Only idEmpresa and idMsg identify the request here; neither idConta nor token is
                // included.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idMsg=" + idMsg;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_GET_ULTIMA_LOCALIZACAO_PANICO, 10000, 15000);
            } else if(ACTION_SEND_HTTP_FOTOS.equals(action)) {
                String Url = intent.getStringExtra("Url");
                String Host = intent.getStringExtra("Host");
                String dbUsername = intent.getStringExtra("DbUsername");
                String dbPassword = intent.getStringExtra("DbPassword");
                String idEmpresa = intent.getStringExtra("idEmpresa");
                String idConta = intent.getStringExtra("idConta");

                // This is the same minimal body as in the CAMERA, PLANO, USUARIOS and ZONAS
                // branches.
                String urlParameters = "&dbUsername=" + dbUsername + "&dbPassword=" + dbPassword + "&idEmpresa=" + idEmpresa + "&idConta=" + idConta;

                SendHttpRequest(Url, Host, urlParameters, HttpService.ACTION_RECEIVE_HTTP_FOTOS, 10000, 15000);
            }
        }
    }

    /**
     * Performs one POST and broadcasts resultAction with an HttpResult extra: the response text on
     * success, or an empty string when an Exception is caught. It blocks the worker thread until
     * the response is read or a timeout fires. Both timeouts are in milliseconds, read first and
     * connect second.
     */
    private void SendHttpRequest(String Url, String Host, String urlParameters, String resultAction, int timeoutRead, int timeoutConnect) {
        InputStream inputStream = null;
        String html = "";
        URL url;
        HttpURLConnection conn;

        try {
            // getDadosRedirect hands back the arguments either unchanged or redirected, so reading
            // all three keys back is enough. Its parameters entry belongs to the map-based form
            // and is not used here.
            HashMap dadosRedirect = getDadosRedirect(Url, Host, urlParameters, null);
            if(dadosRedirect != null) {
                Url = (String)dadosRedirect.get("link");
                Host = (String)dadosRedirect.get("host");
                urlParameters = (String)dadosRedirect.get("urlParameters");
            }

            // The host goes first. For example, a body of "&idConta=7" with Host "h" becomes
            // "&host=h&idConta=7", so the body still starts with an ampersand.
            urlParameters = "&host=" + Host + urlParameters;

            // This is a plain substring test. Any field that already carries aplicativoPortal=,
            // even with the value null, stops Constants.APP_NAME from being added.
            if(!urlParameters.contains("aplicativoPortal=")) urlParameters += "&aplicativoPortal=" + Constants.APP_NAME;
            // No branch in onHandleIntent writes versaoMetodo, so "&versaoMetodo=1" is normally
            // the last field of every body, right after the aplicativoPortal default when that was
            // added.
            if(!urlParameters.contains("versaoMetodo=")) urlParameters = urlParameters + "&versaoMetodo=1";

            // A malformed or null Url throws here, and the catch below turns that into an empty
            // HttpResult.
            url = new URL(Url);
            conn = (HttpURLConnection) url.openConnection();
            // setReadTimeout limits each wait for response bytes, not the total download time, and
            // setConnectTimeout limits the connection handshake. Either one expiring throws
            // SocketTimeoutException, which is reported as an empty result.
            conn.setReadTimeout(timeoutRead);
            conn.setConnectTimeout(timeoutConnect);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // getOutputStream opens the connection, so the body is written before connect() is
            // reached. Closing the writer flushes its buffered text; without the close the
            // parameters could stay unsent. PrintWriter encodes with the platform default charset,
            // which is UTF-8 on Android.
            PrintWriter out = new PrintWriter(conn.getOutputStream());
            out.print(urlParameters);
            out.close();

            // The connection is already open at this point, and calling connect on a connected
            // HttpURLConnection is ignored.
            conn.connect();
            // getInputStream throws for HTTP error statuses of 400 and above. A server error reply
            // therefore reaches the listener as an empty HttpResult, not as its error body.
            inputStream = conn.getInputStream();

            // readIt drops line breaks, so a reply spread over several lines arrives as one joined
            // string.
            html = readIt(inputStream);
            Intent broadCastIntent = new Intent(resultAction);
            broadCastIntent.putExtra("HttpResult", html);
            // LocalBroadcastManager delivers only inside this app's process. Listeners are invoked
            // later on the main thread, not on this worker thread.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
        } catch (Exception e) {
            // Any exception from the redirect lookup, URL parsing, connecting, writing or reading
            // lands here. The listener cannot tell an error from a reply that was really empty,
            // because both arrive as an empty HttpResult.
            System.out.println(e.getMessage());
            e.printStackTrace();
            Intent broadCastIntent = new Intent(resultAction);
            broadCastIntent.putExtra("HttpResult", "");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
        } finally {
            // inputStream is still null when the failure happened before getInputStream returned,
            // and nothing is closed in that case. Otherwise the stream is closed whether the read
            // succeeded or not.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                    // If close fails, one more broadcast with an empty HttpResult is sent. A
                    // listener can then receive two intents for one request, the second of them
                    // empty even after a successful read.
                    Intent broadCastIntent = new Intent(resultAction);
                    broadCastIntent.putExtra("HttpResult", "");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(broadCastIntent);
                }
            }
        }
    }

    /**
     * Form-encodes a value in UTF-8: spaces become + and reserved characters become %XX, so "a
     * b&c" becomes "a+b%26c". String.valueOf turns a null value into the text null first, so a
     * missing extra is sent as null rather than left empty.
     */
    private String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw text is not
            // reached in practice.
            return String.valueOf(value);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text, one line at a time, and joins the lines without their
     * terminators, so a body of "ok\nfim" comes back as "okfim". An empty body yields an empty
     * string, which listeners see the same way as a failure.
     */
    private String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        StringBuilder responseStrBuilder = new StringBuilder();

        // The reader is not closed here. SendHttpRequest owns the stream and closes it in its
        // finally block.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        String inputStr;

        try {
            inputStr = bufferedReader.readLine();

            while (inputStr != null) {
                responseStrBuilder.append(inputStr);
                inputStr = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException is rethrown after printing, so SendHttpRequest's catch still runs
            // and broadcasts an empty result. Any text read before the error is discarded.
            throw e;
        }

        return responseStrBuilder.toString();
    }

    /**
     * Looks up a drawable named ic_notification by name at run time and uses it when the package
     * has one. getIdentifier returns 0 when no such resource exists, and in that case the launcher
     * icon is returned.
     */
    private int getNotificationIcon(Context mContext) {
        int resId = mContext.getResources().getIdentifier("ic_notification", "drawable", mContext.getPackageName());

        if(resId != 0) return resId;

        return R.mipmap.ic_launcher;
    }

    /**
     * Applies redirect settings stored in AppPreferences to one request. It starts from a map
     * holding the inputs unchanged under link, host, urlParameters and parameters, and overwrites
     * each entry only when the matching preference holds a non-empty string. With no preferences
     * stored, the caller gets back exactly what it passed in. The returned map is a new one each
     * call and is never null.
     */
    private HashMap getDadosRedirect(String Url, String Host, String urlParameters, HashMap hParameters) {
        HashMap result = new HashMap();
        result.put("link", Url);
        result.put("host", Host);
        result.put("urlParameters", urlParameters);
        // hParameters is the map-based alternative to urlParameters. SendHttpRequest, the only
        // caller shown, always passes null here and a string for urlParameters.
        result.put("parameters", hParameters);
        String urlRedirecionamento = "";
        String hostRedirecionamento = "";
        String idServidorEmpresa = "";

        try {
            // If the preferences cannot be read, all three values stay empty, so the request keeps
            // its original URL, host and parameters.
            AppPreferences appPreferences = new AppPreferences(getApplicationContext());

            if(appPreferences.contains("urlRedirecionamento")) urlRedirecionamento = appPreferences.getString("urlRedirecionamento", "");
            if(appPreferences.contains("hostRedirecionamento")) hostRedirecionamento = appPreferences.getString("hostRedirecionamento", "");
            if(appPreferences.contains("idServidorEmpresa")) idServidorEmpresa = appPreferences.getString("idServidorEmpresa", "");
        } catch (Exception ex) {
            System.out.println("Falha ao obter a url de redirecionamento: " + ex.getMessage());
        }

        if(!urlRedirecionamento.equals("")) result.put("link", "https://" + Url.replace(Constants.URL_SOMASEG, urlRedirecionamento));
        // The host is replaced whole, not by substring, whenever a redirect host is stored.
        // SendHttpRequest then sends that value as the host field.
        if(!hostRedirecionamento.equals("")) result.put("host", hostRedirecionamento);
        // idServidorEmpresa goes into whichever form of parameters is in use: it is appended as a
        // field when the string form is present and put into hParameters otherwise. In the second
        // case hParameters must be non-null, and the caller's own map gains the entry, because the
        // map is changed in place.
        if(!idServidorEmpresa.equals("")) {
            if(urlParameters != null) {
                result.put("urlParameters", urlParameters + "&idServidorEmpresa=" + idServidorEmpresa);
            } else {
                hParameters.put("idServidorEmpresa", idServidorEmpresa);
                result.put("parameters", hParameters);
            }
        }

        return result;
    }
}

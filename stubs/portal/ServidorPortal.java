/*
 * Stand-in for the alarm-monitoring portal that the app talks to through HttpService. The real
 * portal commands alarm panels and is not rebuilt here: this plain HTTPS server (JDK only) answers
 * the endpoints the app's screens use, from what each POST body carries, on a small table of
 * accounts of its own. It keeps every request it receives, so a test can see what the app sent.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ServidorPortal {

    /** Where a REDIRECT reply sends the app, and the id of this server it must then carry. */
    public static final String URL_REDIRECIONAMENTO = "localhost";
    public static final String ID_SERVIDOR_EMPRESA = "7";

    /** 4x4 solid blue PNG, served for every photo. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mMQTT0ARwzEcQDz0xOhxo4tNwAAAABJRU5ErkJggg==");

    /** One customer account: its phone, ids, command passwords, PGM names and photo times. */
    public static class Conta {
        public final String telefone, idEmpresa, idConta, senha, senhaCoacao;
        public final String[] pgms, fotos;

        Conta(String telefone, String idEmpresa, String idConta, String senha, String senhaCoacao, String[] pgms, String[] fotos) {
            this.telefone = telefone;
            this.idEmpresa = idEmpresa;
            this.idConta = idConta;
            this.senha = senha;
            this.senhaCoacao = senhaCoacao;
            this.pgms = pgms;
            this.fotos = fotos;
        }
    }

    public static final Conta[] CONTAS = {
            new Conta("67999990001", "1", "100", "1234", "4321",
                    new String[]{"Portão", "Iluminação"}, new String[]{"12/12/2026 08:00", "13/12/2026 09:30"}),
            new Conta("67999990002", "1", "200", "5678", "8765", new String[0], new String[0]),
    };

    /** A request as received: the host name it was sent to, its path, raw body and decoded fields. */
    public static class Requisicao {
        public final String host, caminho, corpo;
        public final Map<String, String> campos;

        Requisicao(String host, String caminho, String corpo, Map<String, String> campos) {
            this.host = host;
            this.caminho = caminho;
            this.corpo = corpo;
            this.campos = campos;
        }
    }

    public final List<Requisicao> recebidas = Collections.synchronizedList(new ArrayList<Requisicao>());
    private final Map<String, String> telefonePorToken = new ConcurrentHashMap<>();
    private final HttpsServer server;

    public ServidorPortal(int porta, String keystore, String senhaKeystore) throws Exception {
        char[] senha = senhaKeystore.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, senha);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::atender);
        server.start();
    }

    public void parar() {
        server.stop(0);
    }

    private void atender(HttpExchange ex) throws IOException {
        String caminho = ex.getRequestURI().getPath();
        String corpo;
        try (InputStream in = ex.getRequestBody()) {
            corpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> campos = lerCampos(corpo);
        recebidas.add(new Requisicao(ex.getRequestHeaders().getFirst("Host"), caminho, corpo, campos));

        byte[] resposta;
        String tipo = "application/json; charset=utf-8";
        try {
            if (caminho.startsWith("/fotos/")) {
                resposta = PNG;
                tipo = "image/png";
            } else {
                resposta = responder(caminho, campos).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            resposta = ("{\"message\":\"ERRO\",\"erro\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", tipo);
        ex.sendResponseHeaders(200, resposta.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resposta);
        }
    }

    private JSONObject responder(String caminho, Map<String, String> campos) throws Exception {
        switch (caminho) {
            case "/mobile/getToken":
                return getToken(campos);
            case "/mobile/validaCode":
                return validaCode(campos);
            case "/mobile/os":
                return conta(campos) != null && campos.getOrDefault("data", "").matches("\\d{4}-\\d{2}-\\d{2}")
                        && !campos.getOrDefault("descricao", "").isEmpty() ? mensagem("OK") : mensagem("ERRO");
            case "/mobile/comercial":
                return conta(campos) != null && !campos.getOrDefault("solicitacao", "").isEmpty()
                        ? mensagem("OK") : mensagem("ERRO");
            case "/mobile/getFotosSContaSomaseg":
                return fotos(campos);
            case "/mobile/automacao":
                return automacao(campos);
            default:
                return mensagem("NAO_ENCONTRADO");
        }
    }

    /** Without this server's id the app is sent here first; a phone needs 11 digits and an account. */
    private JSONObject getToken(Map<String, String> campos) throws Exception {
        if (!campos.containsKey("idServidorEmpresa")) {
            return mensagem("REDIRECT").put("urlRedirecionamento", URL_REDIRECIONAMENTO)
                    .put("hostRedirecionamento", "localhost").put("idServidorEmpresa", ID_SERVIDOR_EMPRESA);
        }
        String telefone = campos.getOrDefault("telefone", "");
        if (!telefone.matches("\\d{11}") || contaDoTelefone(telefone) == null) {
            return mensagem("TELEFONE_INVALIDO");
        }
        String token = UUID.randomUUID().toString();
        telefonePorToken.put(token, telefone);
        return mensagem("OK").put("token", token);
    }

    /** No SMS is sent here: the code for a token is the last four digits of its phone. */
    private JSONObject validaCode(Map<String, String> campos) throws Exception {
        String telefone = telefonePorToken.get(campos.getOrDefault("token", ""));
        if (telefone == null || !telefone.substring(7).equals(campos.get("code"))) {
            return mensagem("CODIGO_INVALIDO");
        }
        Conta conta = contaDoTelefone(telefone);
        return mensagem("OK").put("idEmpresa", conta.idEmpresa).put("idConta", conta.idConta);
    }

    private JSONObject fotos(Map<String, String> campos) throws Exception {
        Conta conta = conta(campos);
        if (conta == null) return mensagem("ERRO");
        JSONArray fotos = new JSONArray();
        for (int i = 0; i < conta.fotos.length; i++) {
            fotos.put(new JSONObject().put("url", "https://localhost/fotos/" + conta.idConta + "/" + i + ".png")
                    .put("dataHora", conta.fotos[i]));
        }
        return mensagem("OK").put("countFotos", conta.fotos.length).put("fotos", fotos);
    }

    /** GET lists the PGMs; COMANDO (4 turns on, 5 turns off PGM noPgm) needs the account's password. */
    private JSONObject automacao(Map<String, String> campos) throws Exception {
        Conta conta = conta(campos);
        if (conta == null) return mensagem("ERRO");
        if ("GET".equals(campos.get("acao"))) {
            JSONArray pgms = new JSONArray();
            for (int i = 0; i < conta.pgms.length; i++) {
                pgms.put(new JSONObject().put("nomePgm", conta.pgms[i]).put("noPgm", String.valueOf(i + 1)));
            }
            return mensagem("OK").put("acao", "GET").put("modulo", "PGM").put("countPgm", conta.pgms.length).put("pgms", pgms);
        }
        String senha = campos.getOrDefault("senha", "");
        if (senha.equals(conta.senhaCoacao)) return mensagem("COACAO_PASSWORD");
        if (!senha.equals(conta.senha)) return mensagem("WRONG_PASSWORD");
        String nome = conta.pgms[Integer.parseInt(campos.get("parametro")) - 1];
        String estado = "4".equals(campos.get("comando")) ? "ligada" : "desligada";
        return mensagem("OK").put("acao", "COMANDO").put("descricao", nome + " " + estado);
    }

    private static Conta conta(Map<String, String> campos) {
        for (Conta conta : CONTAS) {
            if (conta.idEmpresa.equals(campos.get("idEmpresa")) && conta.idConta.equals(campos.get("idConta"))) return conta;
        }
        return null;
    }

    private static Conta contaDoTelefone(String telefone) {
        for (Conta conta : CONTAS) {
            if (conta.telefone.equals(telefone)) return conta;
        }
        return null;
    }

    private static JSONObject mensagem(String message) throws Exception {
        return new JSONObject().put("message", message);
    }

    private static Map<String, String> lerCampos(String corpo) throws IOException {
        Map<String, String> campos = new HashMap<>();
        for (String par : corpo.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) {
                campos.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
            }
        }
        return campos;
    }
}

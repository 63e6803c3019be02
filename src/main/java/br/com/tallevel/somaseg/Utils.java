/*
 * Two static helpers over AppPreferences. salvarDadosServidor copies the three server fields from
 * a REDIRECT reply, and limparDadosServidor removes the same three keys; DrawerActivity.Logout
 * calls limparDadosServidor.
 */
package br.com.tallevel.somaseg;

import android.content.Context;

import net.grandcentrix.tray.AppPreferences;

import org.json.JSONObject;

/**
 * Keeps the server data of a REDIRECT reply in AppPreferences, under the keys that
 * HttpService.getDadosRedirect reads.
 */
public class Utils {

    /**
     * Returns false, and stores nothing, when one of the three values is missing from the reply.
     */
    public static boolean salvarDadosServidor(Context context, JSONObject dados) {
        // All three values are read before any put, so a reply missing the third still leaves the
        // stored values unchanged. getString also turns a JSON number into text; for example, 7 is
        // stored as "7".
        try {
            String urlRedirecionamento = dados.getString("urlRedirecionamento");
            String hostRedirecionamento = dados.getString("hostRedirecionamento");
            String idServidorEmpresa = dados.getString("idServidorEmpresa");

            AppPreferences appPreferences = new AppPreferences(context);
            appPreferences.put("urlRedirecionamento", urlRedirecionamento);
            appPreferences.put("hostRedirecionamento", hostRedirecionamento);
            appPreferences.put("idServidorEmpresa", idServidorEmpresa);
            return true;
        } catch (Exception e) {
            System.out.println("Falha ao salvar os dados do servidor: " + e.getMessage());
            return false;
        }
    }

    /**
     * Does not remove "token"; Logout removes the token itself before calling this.
     */
    public static void limparDadosServidor(Context context) {
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.remove("urlRedirecionamento");
        appPreferences.remove("hostRedirecionamento");
        appPreferences.remove("idServidorEmpresa");
    }
}

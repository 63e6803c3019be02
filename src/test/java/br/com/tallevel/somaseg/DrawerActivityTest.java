/*
 * Robolectric tests of what DrawerActivity gives every account screen. They check that the home
 * button opens the drawer and that each menu row opens its screen with the same ids. They also
 * check that the subtitle follows the stored armadoDesarmado value, and that a stored push message
 * shows exactly once.
 */
package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.grandcentrix.tray.AppPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DrawerActivityTest extends Hospedeiro {

    @Test
    public void menuAbreCadaTelaComAMesmaConta() {
        SomaOsActivity tela = abrir(SomaOsActivity.class, conta("100"));
        DrawerLayout gaveta = tela.findViewById(R.id.drawer_layout);
        // The home item goes to the drawer toggle, which starts opening the drawer.
        tela.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // The drawer slides open by scrolling. Fifty steps of 20 ms, each followed by
        // computeScroll, move the slide through one second of looper time, which is enough to
        // finish.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            gaveta.computeScroll();
        }
        assertTrue(gaveta.isDrawerOpen(GravityCompat.START));

        ListView menu = tela.findViewById(R.id.drawer_list);
        Class<?>[] telas = {SomaOsActivity.class, ComercialActivity.class, ImagemActivity.class, AutomacaoActivity.class};
        for (int i = 0; i < telas.length; i++) {
            // Clicks row i with position i and id i. The started intent is taken right away, so
            // each check reads only that row's screen.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent aberta = shadowOf(app()).getNextStartedActivity();
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
            assertEquals("1", aberta.getStringExtra("idEmpresa"));
            assertEquals("100", aberta.getStringExtra("idConta"));
        }
    }

    @Test
    public void estadoArmadoSegueAsMudancas() {
        AppPreferences preferencias = new AppPreferences(app());
        ComercialActivity tela = abrir(ComercialActivity.class, conta("100"));
        // Nothing is stored under armadoDesarmado yet, so the subtitle is null.
        assertNull(tela.getSupportActionBar().getSubtitle());

        preferencias.put("armadoDesarmado", "Armado");
        // After the stored value changes, this broadcast makes the open screen read it again; idle
        // delivers it. A screen opened later picks up the value when it is created.
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent(Constants.ACTION_READ_ARMADO_DESARMADO));
        shadowOf(getMainLooper()).idle();
        assertEquals("Armado", tela.getSupportActionBar().getSubtitle());
        assertEquals("Armado", abrir(SomaOsActivity.class, conta("100")).getSupportActionBar().getSubtitle());
    }

    @Test
    public void mensagemPendenteApareceUmaVez() {
        AppPreferences preferencias = new AppPreferences(app());
        preferencias.put("pushMessage", "Alarme disparado na conta 100");
        // setup runs the lifecycle up to resume, which shows the pending message and removes it.
        ActivityController<ComercialActivity> tela = Robolectric.buildActivity(ComercialActivity.class, conta("100")).setup();

        assertEquals("Alarme disparado na conta 100", ShadowToast.getTextOfLatestToast());
        assertFalse(preferencias.contains("pushMessage"));
        // A pause and resume adds no toast, because the key is already gone.
        tela.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

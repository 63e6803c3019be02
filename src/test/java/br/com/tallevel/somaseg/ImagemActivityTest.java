/*
 * Checks the photo screen against the portal's stored accounts. Account 100 has two photos, which
 * fill the grid and open the pager at the photo touched. Account 200 has none, so the empty-list
 * text is shown and the shared failure replies are checked. Images arrive through Picasso, so each
 * image check waits on esperarImagem until a drawable is set.
 */
package br.com.tallevel.somaseg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.time.Duration;

public class ImagemActivityTest extends Hospedeiro {

    @Test
    public void gradeMostraAsFotosEAbreAFotoTocada() throws Exception {
        ImagemActivity tela = abrir(ImagemActivity.class, conta("100"));
        executarServicos();

        GridView grade = tela.findViewById(R.id.grid_imagem);
        assertEquals(View.VISIBLE, grade.getVisibility());
        // Account 100 on the portal has two photo times, so the grid holds two items.
        assertEquals(2, grade.getAdapter().getCount());
        View item = grade.getAdapter().getView(1, null, grade);
        // Position 1 is the second photo, whose time is 13/12/2026 09:30.
        assertEquals("13/12/2026 09:30", ((TextView) item.findViewById(R.id.data_hora_grid_item)).getText().toString());
        // The portal serves the same 4x4 PNG for every photo, so a width of 4 proves the
        // downloaded image was shown.
        assertEquals(4, esperarImagem(item.findViewById(R.id.imagem_grid_item)).getBitmap().getWidth());

        // Touching position 1 must start FotoActivity, and its pager must then open on that same
        // index.
        grade.performItemClick(item, 1, 1);
        Intent foto = shadowOf(app()).getNextStartedActivity();
        assertEquals(FotoActivity.class.getName(), foto.getComponent().getClassName());
        ViewPager paginas = abrir(FotoActivity.class, foto).findViewById(R.id.pager_foto);
        assertEquals(1, paginas.getCurrentItem());
        assertEquals(2, paginas.getAdapter().getCount());
        paginas.setCurrentItem(0);
        assertEquals(0, paginas.getCurrentItem());
        esperarImagem((ImageView) paginas.getChildAt(0));
    }

    @Test
    public void semFotosMostraOTextoVazioERespostasDeFalha() {
        ImagemActivity tela = abrir(ImagemActivity.class, conta("200"));
        executarServicos();
        // Account 200 has no photos, so the grid is hidden and the empty-list text is shown
        // instead.
        assertEquals(View.GONE, tela.findViewById(R.id.grid_imagem).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.text_sem_registros_grid_imagem).getVisibility());

        verificarRespostasDeFalha(Constants.ACTION_RECEIVE_HTTP_FOTOS, "Erro ao carregar fotos", "Erro ao carregar fotos");
    }

    /** Picasso delivers through a delayed message: the clock has to move. */
    private static BitmapDrawable esperarImagem(ImageView imagem) throws Exception {
        // Waits at most 250 rounds of 20 ms, about 5 s. Each round moves the looper clock for the
        // delayed message and also sleeps real time, because the download runs on another thread.
        for (int i = 0; i < 250 && imagem.getDrawable() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertNotNull(imagem.getDrawable());
        return (BitmapDrawable) imagem.getDrawable();
    }
}

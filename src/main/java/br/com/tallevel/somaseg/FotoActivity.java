/*
 * Reads the photo count and the JSON url list from the intent and gives a ViewPager one ImageView
 * per page, loaded by Picasso. The pager starts at the "position" extra. If the list extra is
 * missing or is not valid JSON, the list becomes empty and the count becomes 0, so the pager shows
 * no pages.
 */
package br.com.tallevel.somaseg;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * Shows the photo at the "position" extra and pages through all "countFotosInspecao" photos whose
 * urls ImagemActivity passes as JSON text in "urlFotosInspecao".
 */
public class FotoActivity extends AppCompatActivity {

    private JSONArray urlFotosInspecao;
    /**
     * Taken from its own extra and not compared with the array length; a page past the end of the
     * array gets "" from optString as its url.
     */
    private int countFotosInspecao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);

        countFotosInspecao = getIntent().getIntExtra("countFotosInspecao", 0);
        try {
            urlFotosInspecao = new JSONArray(getIntent().getStringExtra("urlFotosInspecao"));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            urlFotosInspecao = new JSONArray();
            countFotosInspecao = 0;
        }

        ViewPager pager = findViewById(R.id.pager_foto);
        pager.setAdapter(new FotoPagerAdapter());
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class FotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return countFotosInspecao;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so a view matches a
            // page only when the two are the same object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imagem = new ImageView(FotoActivity.this);
            Picasso.with(FotoActivity.this).load(urlFotosInspecao.optString(position)).into(imagem);
            container.addView(imagem);
            return imagem;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same ImageView that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}

/*
 * ArrayAdapter over the list of Foto given by the caller. Each grid cell shows the photo loaded
 * from foto.url by Picasso, with foto.dataHora as the text below it.
 */
package br.com.tallevel.somaseg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import br.com.tallevel.somaseg.model.Foto;

import java.util.ArrayList;

/**
 * Shows each photo of ImagemActivity's grid, loaded from its url, with its dataHora below it.
 */
public class GridImagemAdapter extends ArrayAdapter<Foto> {

    public GridImagemAdapter(Context context, ArrayList<Foto> fotos) {
        super(context, R.layout.grid_item_imagem, fotos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell is reused as it is and a layout is inflated only when none is offered;
        // attachToRoot is false because the grid adds the cell itself.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_imagem, parent, false);
        }
        Foto foto = getItem(position);
        ImageView imagem = view.findViewById(R.id.imagem_grid_item);
        TextView dataHora = view.findViewById(R.id.data_hora_grid_item);

        // A recycled cell gets a new load into the same ImageView, and Picasso drops the older
        // request for that target, so the cell shows this position's photo.
        Picasso.with(getContext()).load(foto.url).into(imagem);
        dataHora.setText(foto.dataHora);
        return view;
    }
}

/*
 * RecyclerView adapter over a list of contents. Each row shows the title and loads the image with
 * Picasso from the address KeyedUrlTransformer returns for imageUrl. Clicks and long clicks go to
 * the listener with the holder's position at click time. The list is held as given, so the owner
 * changes it and then notifies the adapter.
 */
package com.solmeren.aperture.addon.mcpe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmeren.aperture.addon.mcpe.R;
import com.solmeren.aperture.addon.mcpe.pojos.ContentForMcpe;
import com.solmeren.aperture.addon.mcpe.utils.KeyedUrlTransformer;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One item per content: its title and image. Taps go to the OnFilmClickListener with the item's position.
 */
public class FilmAdapter extends RecyclerView.Adapter<FilmAdapter.FilmViewHolder> {

	/**
	 * Implemented by the screen that hosts the list; pos indexes that screen's current list.
	 */
	public interface OnFilmClickListener {
		void onFilmClick(int pos, View v);

		void onFilmLongClick(int pos, View v);
	}

	private final List<ContentForMcpe> films;
	private final Context context;
	private final KeyedUrlTransformer transformer;
	/**
	 * Must be set through setOnFilmClickListener before the first tap, since the click handlers
	 * call it without a null check.
	 */
	private OnFilmClickListener listener;

	public FilmAdapter(List<ContentForMcpe> films, Context context) {
		this.films = films;
		this.context = context;
		// One transformer, built from the hashkey string resource, serves every row.
		transformer = new KeyedUrlTransformer(context.getString(R.string.hashkey));
	}

	public void setOnFilmClickListener(OnFilmClickListener listener) {
		this.listener = listener;
	}

	@NonNull
	@Override
	public FilmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The parent supplies layout params, but attach is false because RecyclerView attaches the
		// view itself.
		return new FilmViewHolder(LayoutInflater.from(context).inflate(R.layout.item_film, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull final FilmViewHolder holder, int position) {
		ContentForMcpe film = films.get(position);
		holder.title.setText(film.getTitle());
		Picasso.with(context).load(transformer.transform(film.getImageUrl())).into(holder.image);
		// Listeners are set on every bind and read getAdapterPosition when clicked, not the bound
		// position, which can be stale after items move.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onFilmClick(holder.getAdapterPosition(), v);
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				listener.onFilmLongClick(holder.getAdapterPosition(), v);
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}
		});
	}

	@Override
	public int getItemCount() {
		return films.size();
	}

	static class FilmViewHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final ImageView image;

		FilmViewHolder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.textViewFilm);
			image = itemView.findViewById(R.id.imageViewFilm);
		}
	}
}

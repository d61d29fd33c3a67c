/*
 * Turns music entries into list rows in one of two modes, chosen by the select state. Normal rows
 * show a playing marker for the current URL and a more button; selecting rows show a checkbox
 * backed by the shared MusicSelectRepository. Row taps go through the base adapter's listener,
 * which either forwards them to the item listener or toggles the song's id in the repository. The
 * adapter also supplies section headers keyed by AlphaUtils.getAlpha of each title. The state and
 * playing-URL setters only store values; rows change after the owner calls notifyDataSetChanged.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarania.singlemusicbox.Injection;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.info.MusicInfo;
import com.drarania.singlemusicbox.data.select.MusicSelectRepository;
import com.drarania.singlemusicbox.ui.view.recycler.SectionsDecoration;
import com.drarania.singlemusicbox.utils.AlphaUtils;

public class MusicListAdapter extends ModelsAdapter<MusicInfo> implements
        SectionsDecoration.Adapter<MusicListAdapter.HeaderViewHolder> {

    private Context context;
    private String playingUrl = null;
    private MusicSelectRepository musicSelectRepository;
    /**
     * Starts in NON_SELECT, so rows bind in normal mode until setState is called.
     */
    private MusicSelectRepository.State state = MusicSelectRepository.State.NON_SELECT;


    public MusicListAdapter(Context context) {
        this.context = context;
        musicSelectRepository = Injection.provideMusicSelectRepository();
        // Set in the constructor so it is in place before onCreateViewHolder copies it into any
        // holder.
        setOnModelClickListener(new OnModelClickListener<MusicInfo>() {
            @Override
            public void onModelClick(View view, MusicInfo model, int position) {
                // The item listener fires only in NON_SELECT. In any other state, or when no item
                // listener is set, the tap toggles the song id in the selection repository
                // instead.
                if (state == MusicSelectRepository.State.NON_SELECT && itemOnClickListener != null) {
                    itemOnClickListener.ItemOnClick(view, model, position);
                } else {
                    musicSelectRepository.addOrRemove(getModelByPosition(position).getMp3Id());
                }
            }
        });
    }


    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public void setState(MusicSelectRepository.State state) {
        this.state = state;
    }

    /**
     * Marks every model of the current list as selected in the repository; rows show this only
     * after they are bound again.
     */
    public void selectAll() {
        musicSelectRepository.addAll(getModelList());
    }

    /**
     * Empties the shared selection repository through clear; the adapter's own state is left
     * unchanged.
     */
    public void cancalAll() {
        musicSelectRepository.clear();
    }

    public interface ItemOnClickListener {
        void ItemOnClick(View view, MusicInfo model, int position);
    }

    private ItemOnClickListener itemOnClickListener;

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public interface MoreOnClickListener {
        void moreOnClick(View view, MusicInfo model, int position);
    }

    private MoreOnClickListener moreOnClickListener;

    public void setMoreOnClickListener(MoreOnClickListener moreOnClickListener) {
        this.moreOnClickListener = moreOnClickListener;
    }

    @Override
    protected ViewHolder createModelViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_new, parent, false));
    }

    /**
     * decoration
     */
    @Override
    public long getHeaderId(int position) {
        // The id is the hashCode of the getAlpha string, so if two titles map to the same string,
        // both rows return the identical header id.
        final MusicInfo musicInfo = getModelByPosition(position);

        return AlphaUtils.getAlpha(musicInfo.getTitle()).hashCode();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_header, parent, false));

    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewholder, int position) {
        final MusicInfo musicInfo = getModelByPosition(position);
        // Shows the same getAlpha string whose hash getHeaderId returned for this position.
        viewholder.titleTextView.setText(AlphaUtils.getAlpha(musicInfo.getTitle()));

    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleTextView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    private class ViewHolder extends ModelViewHolder<MusicInfo> {

        private final TextView titleTextView;
        private final View playingView;
        private final CheckBox checkBox;
        private final ImageView moreView;


        public ViewHolder(View itemView) {
            super(itemView);

            playingView = itemView.findViewById(R.id.iv_playing);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_title);
            checkBox = (CheckBox) itemView.findViewById(R.id.music_check);
            moreView = (ImageView) itemView.findViewById(R.id.more);

            // The more button uses this holder as its click listener too; onClick below tells it
            // apart from row clicks by view id.
            moreView.setOnClickListener(this);
        }

        @Override
        protected void bind(final MusicInfo musicInfo, int position) {

            // Detached first because a recycled holder still has the previous row's listener, and
            // setChecked below would otherwise fire it and add or remove that other song's id.
            checkBox.setOnCheckedChangeListener(null);

            // SELECTING and ALL_SELECT bind the same way: the checkbox is shown, the playing
            // marker and more button are hidden, and the checked state is read from the
            // repository.
            if (state == MusicSelectRepository.State.SELECTING) {
                checkBox.setVisibility(View.VISIBLE);
                playingView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);

                checkBox.setChecked(musicSelectRepository.isContains(musicInfo.getMp3Id()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            musicSelectRepository.addMusicId(musicInfo.getMp3Id());
                        } else {
                            musicSelectRepository.removeMusicId(musicInfo.getMp3Id());
                        }
                    }
                });
            } else if (state == MusicSelectRepository.State.ALL_SELECT) {
                checkBox.setVisibility(View.VISIBLE);
                playingView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);

                checkBox.setChecked(musicSelectRepository.isContains(musicInfo.getMp3Id()));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            musicSelectRepository.addMusicId(musicInfo.getMp3Id());
                        } else {
                            musicSelectRepository.removeMusicId(musicInfo.getMp3Id());
                        }
                    }
                });
            } else {
                // In normal mode the marker is INVISIBLE rather than GONE on rows that are not
                // playing, so it keeps its space. TextUtils.equals treats two null values as
                // equal, so a null playingUrl matches a song whose URL is null.
                checkBox.setVisibility(View.GONE);
                moreView.setVisibility(View.VISIBLE);
                if (TextUtils.equals(playingUrl, musicInfo.getUrl())) {
                    playingView.setVisibility(View.VISIBLE);
                } else {
                    playingView.setVisibility(View.INVISIBLE);
                }
            }

            titleTextView.setText(musicInfo.getTitle());
        }


        @Override
        public void onClick(View v) {
            // Clicks on the more button are handled here; every other view, including the row
            // itself, falls through to the base handling.
            switch (v.getId()) {
                case R.id.more:
                    if (moreOnClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Uses the live adapter position, unlike row clicks, which use the
                        // position from bind time; a row being removed has none.
                        moreOnClickListener.moreOnClick(v, getModelByPosition(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                default:
                    super.onClick(v);
            }
        }

    }
}

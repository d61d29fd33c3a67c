/*
 * Supplies the rows of the list-management ListView. The fragment provides the Item list and an
 * EditCallBack, and it toggles one edit flag shared by the whole adapter. getView copies that flag
 * into each item and binds it through a ViewHolder stored in the row's tag. The holder remembers
 * the mode it last showed: it animates only when that mode changes and places the views directly
 * on the first bind. Clicks on a row's buttons look up that row's MusicListWrap by stored position
 * and pass it to the callback.
 */
package com.drarania.singlemusicbox.main.musiclist.manage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.drarania.singlemusicbox.R;
import com.drarania.singlemusicbox.data.list.MusicListWrap;

import java.util.List;

/**
 * 歌单管理数据适配器
 */
public class MusicListManageBaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Glide uses this fragment so that image requests follow its lifecycle.
     */
    private Fragment mFragment;
    Context context;
    private List<Item> itemList;
    private EditCallBack editCallBack;
    /**
     * Rows pick up a change only on their next getView, so callers follow setIsEdit with
     * notifyDataSetChanged.
     */
    private boolean isEdit = false;








    public MusicListManageBaseAdapter(Fragment fragment, Context context ) {
        this.mFragment = fragment;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself without copying it. Callers then call notifyDataSetChanged.
     */
    public void setItemList(List<Item> itemList) {
        this.itemList = itemList;
    }

    public void setEditCallBack(EditCallBack editCallBack) {
        this.editCallBack = editCallBack;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public int getCount() {
        // A list that has not been set yet counts as 0 rows, so the ListView can show an empty
        // adapter.
        return itemList == null ? 0 : itemList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setItemList has run and the position is in range.
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Always 0; row ids are not used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_music_list_manage, null);
            holder = new ViewHolder(convertView);
            // The tag keeps the holder so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Item item = itemList.get(position);
        // Each row's mode follows the adapter flag, whatever the item held before.
        item.isEdit = isEdit;
        holder.bind(item, position);
        return convertView;
    }

    public final class ViewHolder  implements View.OnClickListener {
        private final TextView titleTextView;
        private final ImageView coverImageView;
        private final TextView numberTextView;
        private final ImageView removeImageView;
        private final ImageView editImageView;
        private final View textViewLayout;
        /**
         * A Boolean rather than a boolean: null means the holder has never been bound, so the
         * first bind places the views without animating.
         */
        private Boolean isEdit;//true:编辑，false:查看
        private int position;

        /**
         * Animation length in milliseconds, as passed to ViewPropertyAnimator.setDuration.
         */
        private static final int Duration = 200;


        public ViewHolder(View itemView) {
            titleTextView = itemView.findViewById(R.id.title);
            coverImageView = itemView.findViewById(R.id.cover);
            numberTextView = itemView.findViewById(R.id.number);
            removeImageView = itemView.findViewById(R.id.list_remove);
            editImageView =itemView.findViewById(R.id.list_edit);
            textViewLayout = itemView.findViewById(R.id.text_view_layout);
        }

        protected void bind(Item model, int position) {

            MusicListWrap musicListWrap = model.musicListWrap;
            titleTextView.setText(musicListWrap.getMusicListInfo().getTitle());
            // Shows the song count, or 0 when there is no song list; for example, 5 songs shows
            // "5首歌".
            numberTextView.setText( (musicListWrap.getMusicList() == null ? 0 : musicListWrap.getMusicList().size()) + "首歌");


            // 状态切换时才播放动画，首次绑定直接定位
            if (isEdit != null && isEdit != model.isEdit) {
                if (isEdit != model.isEdit) {
                    // The mode has changed since the last bind, so the row slides to the new state
                    // and the holder remembers it.
                    if (model.isEdit) {
                        showEdit(true);
                    } else {
                        hideEdit(true);
                    }
                    isEdit = model.isEdit;
                }
            } else {
                // On the first bind or an unchanged mode, positions are set directly. Doing this
                // again on each rebind lets widths measured after layout take effect, which the
                // fragment's one-shot layout listener relies on.
                if (model.isEdit) {
                    showEdit(false);
                } else {
                    hideEdit(false);
                }
                isEdit = model.isEdit;
            }

            // The holder is the listener for both buttons and uses the position saved at the end
            // of bind to find the row.
            removeImageView.setOnClickListener(this);
            editImageView.setOnClickListener(this);

            //取专辑图片
            String url = musicListWrap.getCoverUrl();
            // An empty URL or "none" falls back to the bundled front_cover image.
            if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, "none")) {
                Glide.with(mFragment).load(url).into(coverImageView);
            } else {
                Glide.with(mFragment).load(R.drawable.front_cover).into(coverImageView);
            }

            // Updated on every bind because recycled holders move between positions.
            this.position = position;
        }

        /**
         * The buttons are made visible before they move, so they are seen sliding back to
         * translation 0, their laid-out place.
         */
        protected void showEdit (boolean isAnimation) {
            removeImageView.setVisibility(View.VISIBLE);
            editImageView.setVisibility(View.VISIBLE);
            if (isAnimation) {
                removeImageView.animate().translationX(0).setDuration(Duration).start();
                textViewLayout.animate().translationX(0).setDuration(Duration).start();
                editImageView.animate().translationX(0).setDuration(Duration).start();
            } else {
                removeImageView.setTranslationX(0);
                textViewLayout.setTranslationX(0);
                editImageView.setTranslationX(0);
            }
        }

        /**
         * The remove button and the text shift left by the remove button's width, and the edit
         * button shifts right by its own width. For example, a 48px remove button puts the text at
         * -48. Before layout the widths are 0, so nothing moves; without animation both buttons
         * are hidden too, and showEdit shows them again.
         */
        protected void hideEdit (boolean isAnimation) {
            if (isAnimation) {
                removeImageView.animate().translationX(-removeImageView.getWidth()).setDuration(Duration).start();
                textViewLayout.animate().translationX(-removeImageView.getWidth()).setDuration(Duration).start();
                editImageView.animate().translationX(editImageView.getWidth()).setDuration(Duration).start();
            } else {
                removeImageView.setVisibility(View.INVISIBLE);
                editImageView.setVisibility(View.INVISIBLE);
                removeImageView.setTranslationX(-removeImageView.getWidth());
                textViewLayout.setTranslationX(-removeImageView.getWidth());
                editImageView.setTranslationX(editImageView.getWidth());
            }
        }

        @Override
        public void onClick(View v) {
            // Both buttons look up the current item by stored position; without a callback the
            // click does nothing.
            switch (v.getId()) {
                case R.id.list_remove:
                    if (editCallBack != null) {
                        editCallBack.onRemoveClick(itemList.get(position).musicListWrap);
                    }
                    break;
                case R.id.list_edit:
                    if (editCallBack != null) {
                        editCallBack.onEditClick(itemList.get(position).musicListWrap);
                    }
                    break;
                default:break;
            }
        }
    }

    /**
     * The fragment implements this: remove opens a confirmation dialog and edit opens a rename
     * dialog.
     */
    public interface EditCallBack {
        void onRemoveClick(MusicListWrap musicListWrap);
        void onEditClick(MusicListWrap musicListWrap);
    }


    /**
     * Row model; getView overwrites isEdit with the adapter's flag on every bind.
     */
    public static class Item {
        public MusicListWrap musicListWrap;
        public boolean isEdit;
    }
}

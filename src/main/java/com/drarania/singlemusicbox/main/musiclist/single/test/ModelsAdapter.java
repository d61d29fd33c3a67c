/*
 * Generic RecyclerView adapter that holds a list of models and leaves view creation and binding to
 * subclasses. onCreateViewHolder asks the subclass for a holder and gives it the adapter's click
 * listener. onBindViewHolder looks up the model by position and passes it to the holder. The
 * holder keeps that model and position so a row click can report both to the listener.
 */
package com.drarania.singlemusicbox.main.musiclist.single.test;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ModelsAdapter<M> extends RecyclerView.Adapter<ModelsAdapter.ModelViewHolder<M>> {

    private List<M> modelList;
    private OnModelClickListener<M> onModelClickListener;


    public static interface OnModelClickListener<M> {
        public void onModelClick(View view, M model, int position);
    }

    public void setOnModelClickListener(OnModelClickListener<M> onModelClickListener) {
        this.onModelClickListener = onModelClickListener;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so the adapter can be attached before any
        // data arrives.
        return modelList == null ? 0 : modelList.size();
    }

    protected abstract ModelViewHolder<M> createModelViewHolder(ViewGroup parent, int viewType);

    @Override
    public ModelViewHolder<M> onCreateViewHolder(ViewGroup parent, int viewType) {
        final ModelViewHolder<M> modelViewHolder = createModelViewHolder(parent, viewType);
        // The listener is copied into a holder only when the holder is created, so it should be
        // set before the first layout; holders that already exist keep whatever listener they got.
        modelViewHolder.setOnModelClickListener(onModelClickListener);
        return modelViewHolder;
    }


    @Override
    public void onBindViewHolder(final ModelViewHolder<M> holder, final int position) {
        M model = getModelByPosition(position);
        holder.bindViewHolder(model, position);
    }


    public List<M> getModelList() {
        return modelList;
    }

    /**
     * Replaces the reference without notifying observers; the caller must call
     * notifyDataSetChanged afterwards for the rows to refresh.
     */
    public void setModelList(List<M> modelList) {
        this.modelList = modelList;
    }

    public M getModelByPosition(int position) {
        return modelList.get(position);
    }


    public static abstract class ModelViewHolder<M> extends RecyclerView.ViewHolder implements
            View.OnClickListener {


        private M model;

        private int position;
        private OnModelClickListener<M> onModelClickListener;
        private View rootView;

        public ModelViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Registered here so every row is clickable by default; setOnModelClickListener
            // removes it again when given null.
            itemView.setOnClickListener(this);
        }

        public void bindViewHolder(M model, int position) {
            this.model = model;
            this.position = position;

            bind(this.model, this.position);
        }

        protected abstract void bind(M model, int position);

        public M getModel() {
            return model;
        }

        private void setOnModelClickListener(OnModelClickListener<M> onModelClickListener) {

            this.onModelClickListener = onModelClickListener;

            if (this.onModelClickListener != null) {
                itemView.setOnClickListener(this);
            } else {
                itemView.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            // Subclasses may route clicks from child views to this handler too; only a view whose
            // id matches the row root reports a model click.
            if (v.getId() == rootView.getId()) {
                if (onModelClickListener != null) {
                    onModelClickListener.onModelClick(v, model, position);
                }
            }

        }
    }
}

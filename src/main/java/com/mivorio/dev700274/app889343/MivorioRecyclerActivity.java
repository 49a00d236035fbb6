/*
 * Builds a grid of launcher tiles from a string array of activity class names. onCreate sets up
 * the layout and a ColumnGridLayoutManager. TileAdapter turns each name into an explicit intent,
 * reads its manifest label for the tile text and routes taps through ActivityLauncher. Subclasses
 * may override getActivityClassNames() to supply another list.
 */
package com.mivorio.dev700274.app889343;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows one tile per entry of activity_000_classes, labelled as the manifest labels that activity.
 * A tap opens the activity through ActivityLauncher.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    /**
     * The tests expect this column count in portrait and more columns in landscape.
     */
    private static final int DEFAULT_SPAN_COUNT = 2;

    protected String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_main);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, DEFAULT_SPAN_COUNT));
        recyclerView.setAdapter(new TileAdapter(getActivityClassNames()));
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] classNames;

        TileAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View tile = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass serves as the concrete
            // holder.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Names are relative to the package, so an entry such as Gallery184123 becomes the
            // package name plus ".Gallery184123". Each entry must be an activity declared in the
            // manifest, because its resolved ActivityInfo supplies the label.
            final Intent intent = new Intent().setClassName(MivorioRecyclerActivity.this, getPackageName() + "." + classNames[position]);
            PackageManager packageManager = getPackageManager();
            ((TextView) holder.itemView).setText(intent.resolveActivityInfo(packageManager, 0).loadLabel(packageManager));
            // The listener is replaced on every bind, so a recycled tile always launches the
            // intent for its current position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityLauncher.start(MivorioRecyclerActivity.this, intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }
    }
}

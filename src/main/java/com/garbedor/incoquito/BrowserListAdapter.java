/*
 * Shows every registered browser as a card in a RecyclerView, sorted by display name, with its
 * icon, name, package name and an installed marker. The constructor takes its own list from the
 * registry, sorts it and loads each browser's icon and installed flag once, so binding only reads
 * state that is already loaded. onCreateViewHolder inflates a card, the view holder looks up its
 * child views once, and bind fills them for each position.
 */
package com.garbedor.incoquito;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbedor.paid.incoquito.R;

import java.util.Collections;
import java.util.List;

import lombok.NonNull;

public class BrowserListAdapter extends RecyclerView.Adapter<BrowserListAdapter.BrowserViewHolder> {

    /**
     * getBrowsers returns a new ArrayList, so sorting here leaves the registry untouched, and
     * browsers registered after this adapter is built do not appear.
     */
    private final List<SupportedBrowser> browsers = BrowserRegistry.getBrowsers();

    BrowserListAdapter() {
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase ones:
        // "Zeta" comes before "alpha" because 'Z' (90) is less than 'a' (97).
        Collections.sort(browsers, (browser1, browser2) -> browser1.getDisplayName().compareTo(browser2.getDisplayName()));

        // loadIcon also sets the installed flag, so this must finish before any bind that reads
        // the installed flag.
        for (SupportedBrowser browser : browsers) {
            browser.loadIcon(IncoquitoApplication.getInstance().getApplicationContext());
        }
    }

    @Override
    public int getItemCount() {
        return browsers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BrowserViewHolder holder, int position) {
        holder.bind(browsers.get(position));
    }

    @Override
    public BrowserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View view = inflater.inflate(R.layout.card_app_info, parent, false);

        return new BrowserViewHolder(view);
    }

    static class BrowserViewHolder extends RecyclerView.ViewHolder {

        final View itemView;
        final ImageView  iconView;
        final TextView   nameView;
        final TextView   packageView;
        final TextView   installedView;

        BrowserViewHolder(@NonNull View view) {
            super(view);
            this.itemView = view;

            iconView = view.findViewById(R.id.browserIcon);
            nameView = view.findViewById(R.id.appName);
            packageView = view.findViewById(R.id.appPackageName);
            installedView = view.findViewById(R.id.installedText);
        }

        void bind(@NonNull SupportedBrowser supportedBrowser) {
            Drawable icon = supportedBrowser.getIcon();
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                // The fallback icon covers browsers whose icon is null, which is the case when
                // loadIcon could not find the package.
                iconView.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_icons8_google_play));
            }

            nameView.setText(supportedBrowser.getDisplayName());
            packageView.setText(supportedBrowser.getPackageName());

            // GONE rather than INVISIBLE, so the label takes no space on cards for browsers that
            // are not installed.
            installedView.setVisibility(supportedBrowser.installed ? View.VISIBLE : View.GONE);
        }
    }

}

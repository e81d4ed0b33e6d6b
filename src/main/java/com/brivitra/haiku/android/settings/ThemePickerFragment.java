/*
 * Shows a dialog that lets the user pick a color theme and, when allowed, a decoration, then saves
 * the choice to the server and applies it locally. The fragment is added without a view, so its
 * only UI is the AlertDialog it builds in showDialog on every resume until a choice has been
 * saved. A row click updates the adapter's pending selection; if that selection differs from the
 * stored settings, saveSelection sends both values through UserSettingsClient. On success
 * applyTheme stores them on the connection chain, closes the dialog and notifies the Listener. On
 * error, or when the dialog is cancelled, the fragment removes itself.
 */
package com.brivitra.haiku.android.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.android.TitledFragment;
import com.brivitra.communication.CommandError;
import com.brivitra.communication.Connection;
import com.brivitra.util.ValueHolder;

import design.branding.themes.ColorCompat;
import design.branding.themes.ColorIds;
import design.branding.themes.Decoration;
import design.branding.themes.Dimens;
import design.branding.themes.Layouts;
import design.branding.themes.StatusSection;
import design.branding.themes.Theme;
import design.branding.themes.ViewIds;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThemePickerFragment extends TitledFragment {
    /**
     * Bundle key for themeChosen, made unique by prefixing the class name.
     */
    private static final String themeSetKey = ThemePickerFragment.class.getName() + ".THEME_SET";
    private AlertDialog dialog;
    /**
     * Set as soon as a save is sent, so a later resume or a recreated fragment does not show the
     * dialog again.
     */
    private boolean themeChosen = false;
    private boolean canChangeDecorations;
    private Listener listener;

    public interface Listener {
        void onSettingsChanged();
    }

    /**
     * The Listener is taken from the activity first and then from the parent fragment; with
     * neither, attaching fails at once rather than failing later in applyTheme.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Listener) {
            listener = (Listener) context;
        } else if (getParentFragment() != null && getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else {
            throw new IllegalStateException(this.getClass().getName() + " must be placed in an activity or fragment that implements " + Listener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, or without this key, decorations stay hidden.
            canChangeDecorations = getArguments().getBoolean("CAN_CHANGE_DECORATIONS", false);
        }

        if (savedInstanceState != null) {
            // Restoring the flag keeps a recreated fragment from reopening the dialog after a
            // choice was already sent.
            themeChosen = savedInstanceState.getBoolean(themeSetKey);
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The dialog is closed on every pause and rebuilt in onResume, so it never outlives the
     * fragment's visible state.
     */
    @Override
    public void onPause() {
        super.onPause();

        dismissDialog();
    }

    /**
     * A new dialog and adapter are built on each resume, so the rows reflect the settings stored
     * at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!themeChosen) {
            showDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(themeSetKey, themeChosen);
    }

    /**
     * Callback for the settings command; owner is the fragment that was passed as the command
     * owner. On success the saved values are applied locally; on failure the server message is
     * shown and the picker closes itself. Unit.INSTANCE is returned to satisfy the Kotlin function
     * type.
     */
    private Unit onSaveResult(String theme, String decoration, ThemePickerFragment owner, List<UpdateUserSettings.UserSetting> settings, CommandError error) {
        if (error == null) {
            owner.applyTheme(theme, decoration);;
        } else {
            Toast.makeText(getContext(), error.getInternalMessage(), Toast.LENGTH_SHORT).show();
            owner.removeSelf();
        }
        return Unit.INSTANCE;
    }

    private void removeSelf() {
        // The fragment manager can be null once the fragment is detached; the removal is then
        // skipped.
        if (getFragmentManager() != null) {
            dismissDialog();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
    }

    /**
     * Sends the theme and decoration together, even when only one of them changed, so the server
     * always receives the full pair.
     */
    private void saveSelection(Pair<Theme, Decoration> selection) {
        // Set before the request finishes, so the dialog is not reopened while the save is
        // pending; on error the fragment removes itself instead.
        themeChosen = true;

        String theme = selection.first.getValue().toString();
        String decoration = selection.second.getValue().toString();

        ArrayList<UpdateUserSettings.UserSetting> settings = new ArrayList<UpdateUserSettings.UserSetting>();
        settings.add(new UpdateUserSettings.UserSetting("Theme", "Color", theme));
        settings.add(new UpdateUserSettings.UserSetting("Theme", "Decoration", decoration));

        // theme and decoration are captured by the lambda so onSaveResult can apply exactly the
        // values that were sent.
        new UserSettingsClient(getEpicConnection()).updateUserSettings(settings, this, (owner, updatedSettings, error) -> onSaveResult(theme, decoration, owner, updatedSettings, error));
    }

    /**
     * Runs only after the server accepted the save.
     */
    private void applyTheme(String theme, String decoration) {
        // The new theme is stored on this connection and on every parent connection.
        for (Connection connection = getEpicConnection(); connection != null; connection = connection.getParentConnection()) {
            connection.getEpicSettings().putSetting("Theme", theme);
            connection.getEpicSettings().putSetting("Decoration", decoration);
        }

        // The dialog is closed before listeners are notified, so a listener that rebuilds the
        // screen does not find it still open.
        dismissDialog();

        listener.onSettingsChanged();
    }

    /**
     * The bounds require a container that is also a Listener; the picker goes into its child
     * fragment manager, which makes the container the parent fragment that onAttach checks.
     */
    public static <F extends TitledFragment & ThemePickerFragment.Listener> void show(F container, boolean canChangeDecorations) {
        FragmentManager fragmentManager = container.getChildFragmentManager();
        add(fragmentManager, canChangeDecorations);
    }

    public static <F extends TitledFragment> void hide(F container) {
        FragmentManager fragmentManager = container.getChildFragmentManager();
        remove(fragmentManager);
    }

    /**
     * The key must match the one read in onCreate.
     */
    public static Bundle createArguments(boolean canChangeDecorations) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CAN_CHANGE_DECORATIONS", canChangeDecorations);
        return bundle;
    }

    /**
     * Each value is both the view type returned to the list and the section index used by
     * getCount; SectionHeader is -1 so it matches no section.
     */
    private enum ThemeRowType implements ValueHolder<Integer> {
        SectionHeader(-1, Layouts.themeSectionHeader),
        Color(0, Layouts.themeColorRow),
        Decoration(1, Layouts.themeDecorationRow);

        private final int _value;
        private final int _layoutID;

        ThemeRowType(int value, int layoutID) {
            _value = value;
            _layoutID =layoutID;
        }

        public Integer getValue() {
            return _value;
        }

        public Integer getLayoutID() { return _layoutID; }

        /**
         * Returns null for a value with no matching type; countRows then counts it as zero rows.
         */
        public static ThemeRowType fromValue(int value) {
            for (ThemeRowType type : ThemeRowType.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    // Rows: a header and one row per theme, then, if decorations can be changed,
    // a header and one row per decoration.
    private class ThemeAdapter extends BaseAdapter {
        private List<Theme> themes = Arrays.asList(Theme.selectableThemes);
        private List<Decoration> decorations = Arrays.asList(Decoration.values());
        /**
         * Pending choice, starting from the stored settings; each click replaces one half of the
         * pair.
         */
        public Pair<Theme, Decoration> selection;

        ThemeAdapter() {
            Theme currentTheme = ColorCompat.getSelectedTheme(getEpicSettings());
            Decoration currentDecoration = ColorCompat.getSelectedDecoration(getEpicSettings());
            selection = new Pair<>(currentTheme, currentDecoration);
        }

        /**
         * A header click leaves the selection unchanged, so the caller sees no difference and does
         * not save.
         */
        public Pair<Theme, Decoration> selectItem(int position) {
            if (rowType(position) == ThemeRowType.Decoration) {
                selection = new Pair<>(selection.first, (Decoration) getItem(position));
            } else if (rowType(position) == ThemeRowType.Color) {
                selection = new Pair<>((Theme) getItem(position), selection.second);
            }
            return selection;
        }

        /**
         * countRows(Color) is the position just past the last theme, where the decoration header
         * sits; with 3 themes that is position 4.
         */
        public ThemeRowType rowType(int position) {
            if (position == 0 || position == countRows(ThemeRowType.Color)) {
                return ThemeRowType.SectionHeader;
            }

            return sectionAt(position);
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                ThemeRowType type = ThemeRowType.fromValue(i);
                count += countRows(type);
            }

            return count;
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position > getCount()) return null;

            if (rowType(position) == ThemeRowType.SectionHeader) {
                ThemeRowType sectionType = sectionAt(position);
                return sectionTitle(sectionType);
            }

            if (canChangeDecorations && position > countRows(ThemeRowType.Color) - 1) {
                int decorationIndex = position - countRows(ThemeRowType.Color);
                return decorations.get(decorationIndex - 1);
            }

            if (position < countRows(ThemeRowType.Color)) {
                return themes.get(position - 1);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return rowType(position).getValue();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThemeRowType row = rowType(position);
            if (row  == null) return null;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(row.getLayoutID(), parent, false);

                ViewHolder holder = new ViewHolder();;
                holder.bind(convertView, row);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder)convertView.getTag();
            boolean isActive = false;

            if (row == ThemeRowType.SectionHeader) {
                holder.setTitle(sectionTitle(sectionAt(position)));
            } else if (row == ThemeRowType.Decoration) {
                Decoration decoration = (Decoration) getItem(position);
                // The active mark follows the stored setting, not the pending selection, so it
                // moves only after a save succeeds.
                isActive = decoration == ColorCompat.getSelectedDecoration(getEpicSettings());
                holder.setTitle(getString(decoration.getDecorationNameResId()));
                holder.setTitleColor(isActive ? ColorCompat.resolveAttrColor(getContext(), ColorIds.activeTitleColor) : ColorCompat.resolveAttrColor(getContext(), ColorIds.inactiveTitleColor));

                Drawable thumbnail = Decoration.getDecorationThumbnail(getContext(), decoration, true);
                if (thumbnail != null) {
                    holder.setThumbnail(thumbnail);
                }
            } else {
                Theme theme = (Theme) getItem(position);
                isActive = theme == ColorCompat.getSelectedTheme(getEpicSettings());
                holder.setTitle(getString(theme.getThemeNameResId()));

                int titleColor = resolveColor(theme, ColorIds.themePrimaryColor);
                int strokeColor = resolveColor(theme, ColorIds.themeSecondaryColor);
                holder.setColors(titleColor, strokeColor, isActive);
            }

            // The activated state selects the highlighted background from applyBackground.
            convertView.setActivated(isActive);
            applyBackground(convertView);

            return convertView;
        }

        /**
         * The activated state is added first because a StateListDrawable uses the first matching
         * entry, and the empty state set matches every view.
         */
        private void applyBackground(View view) {
            int color = ColorCompat.resolveAttrColor(view.getContext(), ColorIds.selectionBackground);

            StateListDrawable stateList = new StateListDrawable();
            stateList.addState(new int[] {android.R.attr.state_activated}, new ColorDrawable(color));
            stateList.addState(new int[] {}, new ColorDrawable(Color.WHITE));

            view.setBackground(stateList);
        }

        @Override
        public int getViewTypeCount() {
            return canChangeDecorations ? 3 : 2;
        }

        // Reads a color attribute from the given theme's style rather than the current one.
        private int resolveColor(Theme theme, int attribute) {
            android.content.res.Resources.Theme contextTheme = getContext().getTheme();

            int[] attrs = new int[] {attribute};
            TypedArray a = contextTheme.obtainStyledAttributes(theme.getThemeResId(), attrs);

            // A color missing from the theme's style reads as 0. The TypedArray must be recycled
            // after reading.
            int color = a.getColor(0, 0);
            a.recycle();

            return color;
        }

        private String sectionTitle(ThemeRowType type) {
            if (type == ThemeRowType.Decoration) {
                return getString(StatusSection.decorationSectionTitle);
            } else if (type == ThemeRowType.Color) {
                return getString(StatusSection.colorSectionTitle);
            }
            return null;
        }

        /**
         * Each count includes the section's header row, for example 3 themes give 4 rows.
         */
        private int countRows(ThemeRowType type) {
            if (type == ThemeRowType.Color) {
                return themes.size() + 1;
            }
            if (type == ThemeRowType.Decoration) {
                return decorations.size() + 1;
            }
            return 0;
        }

        private int getSectionCount() {
            return canChangeDecorations ? 2 : 1;
        }

        /**
         * Returns the section that contains the position, including its header; without
         * decorations every position belongs to Color.
         */
        private ThemeRowType sectionAt(int position) {
            if (position < 0 || position > getCount()) { return null; }

            if (getSectionCount() == 2) {
                int colorRowCount = countRows(ThemeRowType.Color);

                if (position > colorRowCount - 1) {
                    return ThemeRowType.Decoration;
                }
            }

            return ThemeRowType.Color;
        }

        /**
         * Holds the views of one row; which fields are set depends on the row type passed to bind,
         * and the setters skip fields that were not set.
         */
        private class ViewHolder {
            TextView title;
            ImageView thumbnail;
            GradientDrawable colorSwatch;
            GradientDrawable strokeSwatch;

            void bind(View view, ThemeRowType rowType) {
                if (rowType == null)  return;

                if (rowType == ThemeRowType.SectionHeader) {
                    title = (TextView)view.findViewById(ViewIds.sectionHeaderText);
                } else if (rowType == ThemeRowType.Decoration && canChangeDecorations) {
                    title = (TextView)view.findViewById(ViewIds.decorationName);
                    thumbnail = (ImageView)view.findViewById(ViewIds.decorationThumbnail);
                } else {
                    title = (TextView)view.findViewById(ViewIds.themeName);
                    ImageView swatch = (ImageView)view.findViewById(ViewIds.colorSwatch);
                    // mutate() gives this row its own drawable state, so recoloring a swatch does
                    // not change swatches in other rows that share the same resource.
                    colorSwatch = (GradientDrawable) swatch.getDrawable().mutate();

                    ImageView stroke = (ImageView)view.findViewById(ViewIds.strokeSwatch);
                    strokeSwatch = (GradientDrawable)stroke.getDrawable().mutate();
                }
            }

            void setThumbnail(Drawable drawable) {
                if (thumbnail == null || !canChangeDecorations) return;

                thumbnail.setImageDrawable(drawable);
            }

            /**
             * The theme name is drawn in the theme's primary color. The stroke around the
             * secondary swatch takes the selection color only for the active theme and white
             * otherwise.
             */
            void setColors(int color, int strokeColor, boolean isActive) {
                title.setTextColor(color);

                if (colorSwatch == null || strokeSwatch == null) return;

                colorSwatch.setColor(color);
                colorSwatch.setStroke(0, 0);

                strokeSwatch.setColor(strokeColor);
                int accentColor = isActive ? ColorCompat.resolveAttrColor(title.getContext(), ColorIds.selectionBackground) : Color.WHITE;
                strokeSwatch.setStroke(getContext().getResources().getDimensionPixelOffset(Dimens.swatchStrokeWidth), accentColor);
            }

            void setTitle(String title) {
                this.title.setText(String.format("%s", title));
            }

            void setTitleColor(int color) {
                this.title.setTextColor(color);
            }
        }
    }

    /**
     * The class name is the tag, so repeated calls add at most one picker; the fragment is added
     * without a container view.
     */
    private static void add(FragmentManager fragmentManager, boolean canChangeDecorations) {
        ThemePickerFragment fragment = (ThemePickerFragment) fragmentManager.findFragmentByTag(ThemePickerFragment.class.getName());
        if (fragment == null) {
            Bundle args = createArguments(canChangeDecorations);

            fragment = new ThemePickerFragment();
            fragment.setArguments(args);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, ThemePickerFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * The dialog is closed before the fragment is removed, because the dialog is not tied to the
     * fragment's view.
     */
    private static void remove(FragmentManager fragmentManager) {
        ThemePickerFragment fragment = (ThemePickerFragment) fragmentManager.findFragmentByTag(ThemePickerFragment.class.getName());
        if (fragment != null) {
            fragment.dismissDialog();

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Clearing the field makes repeated calls harmless, for example from onPause followed by
     * removeSelf.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The click listener is installed on the list view directly, so a click does not close the
     * dialog; it stays open until applyTheme or a cancel closes it.
     */
    public void showDialog() {
        final ThemeAdapter adapter = new ThemeAdapter();

        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pair<Theme, Decoration> selection = adapter.selectItem(position);

                Theme currentTheme = ColorCompat.getSelectedTheme(getEpicSettings());
                Decoration currentDecoration = ColorCompat.getSelectedDecoration(getEpicSettings());

                // Nothing is sent when the pending pair equals the stored settings, for example
                // after clicking the already active theme or a header.
                if (selection.first != currentTheme || selection.second != currentDecoration) {
                    saveSelection(selection);
                }
            }
        };

        // A null click listener is passed so the builder adds no click handling that would dismiss
        // the dialog on a click.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getContext())
                        .setTitle(StatusSection.themePickerTitle)
                        .setAdapter(adapter, null);;

        dialog = builder
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling, by back press or a touch outside, removes the whole picker,
                        // so it does not return on the next resume.
                        removeSelf();
                    }
                })
                .create();

        // The list view exists once create() has run, so the listener is attached between create
        // and show.
        dialog.getListView().setOnItemClickListener(listener);

        dialog.show();
    }

}

package com.fendefen.quotes.helpers;

import android.content.Context;
import android.graphics.Color;

import com.fendefen.quotes.models.Background;

import java.util.ArrayList;
import java.util.Random;

/**
 * The bundled backgrounds, each a pair of drawables <name>_small and <name>_full.
 */
public class BackgroundProvider {

    private static final String[] NAMES = {"sunset", "ocean", "forest", "night"};

    private final Context context;
    private final Random random = new Random();

    public BackgroundProvider(Context context) {
        this.context = context;
    }

    /**
     * The bundled background at index in the given size ("small" or "full"); a negative index
     * gives any one.
     */
    public Background getBackground(String size, int index) {
        if (index < 0) {
            index = random.nextInt(NAMES.length);
        }
        return getBackgroundByName(NAMES[index] + "_" + size);
    }

    /**
     * The bundled background that has the drawable resourceId, in the given size.
     */
    public Background getBackground(int resourceId, String size) {
        String name = context.getResources().getResourceEntryName(resourceId);
        return getBackgroundByName(name.substring(0, name.lastIndexOf('_') + 1) + size);
    }

    public Background getBackgroundByName(String name) {
        Background background = new Background();
        background.name = name;
        background.resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return background;
    }

    public ArrayList<Background> getBackgrounds(String size) {
        ArrayList<Background> backgrounds = new ArrayList<>();
        for (int i = 0; i < NAMES.length; i++) {
            backgrounds.add(getBackground(size, i));
        }
        return backgrounds;
    }

    /**
     * Black with darkness (0 to 100) percent alpha.
     */
    public int getDarknessColor(int darkness) {
        return Color.argb(darkness * 255 / 100, 0, 0, 0);
    }

    /**
     * The image loader's URI of a background: its URL, else its file, else its drawable.
     */
    public static String getImageUri(Background background) {
        if (background.url != null && !background.url.equals("")) {
            return background.url;
        } else if (background.filePath != null && !background.filePath.equals("")) {
            return "file:///" + background.filePath;
        }
        return "drawable://" + background.resourceId;
    }
}

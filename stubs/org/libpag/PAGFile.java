// Stand-in for libpag's PAGFile: a renderer's file, not rebuilt here (libpag is native code). Load reads the
// asset or file and returns null where it is missing, as the real one does; the content is kept but not decoded
// (every file plays for PAGComposition.DURATION_MS). Replaced images and texts are only kept.
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PAGFile extends PAGComposition {
    private final byte[] data;
    private final Map<Integer, PAGImage> images = new HashMap<>();
    private final Map<Integer, PAGText> texts = new HashMap<>();

    private PAGFile(byte[] data) {
        this.data = data;
    }

    public static PAGFile Load(AssetManager manager, String fileName) {
        if (manager == null || fileName == null) {
            return null;
        }
        try (InputStream in = manager.open(fileName)) {
            return new PAGFile(readAll(in));
        } catch (IOException e) {
            return null;
        }
    }

    public static PAGFile Load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return new PAGFile(readAll(in));
        } catch (IOException e) {
            return null;
        }
    }

    public void replaceImage(int editableIndex, PAGImage image) {
        images.put(editableIndex, image);
    }

    public PAGText getTextData(int editableIndex) {
        PAGText text = texts.get(editableIndex);
        PAGText copy = new PAGText();
        copy.text = text == null ? "" : text.text;
        return copy;
    }

    public void replaceText(int editableIndex, PAGText text) {
        texts.put(editableIndex, text);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

// Stand-in for libpag's PAGText: the text of an editable text layer of a renderer's file, not rebuilt here.
package org.libpag;

public class PAGText {
    public String text;
}

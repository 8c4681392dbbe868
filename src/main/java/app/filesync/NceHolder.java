/*
 * Keeps one static Nce instance, created at class load, for shared use.
 */
package app.filesync;

import com.obritro.nce.Nce;

public abstract class NceHolder {
    public static final Nce nce = new Nce();

}

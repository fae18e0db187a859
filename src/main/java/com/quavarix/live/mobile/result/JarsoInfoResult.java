/*
 * Decodes the library list reply into Library entries that each hold a url. parseData accepts
 * every reply and stores an empty list when data is missing, so getLibraries does not return null
 * after parsing.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The jarsoInfo reply: the jar/so library zips to fetch, each by its url; empty when none are
 * listed.
 */
public class JarsoInfoResult extends BaseJsonResult<List<JarsoInfoResult.Library>> {

    private List<Library> libraries;

    public JarsoInfoResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(List<Library> data) {
        libraries = data != null ? data : new ArrayList<Library>();
        return true;
    }

    public List<Library> getLibraries() {
        return libraries;
    }

    /**
     * An entry carries only its url; nothing else is read from each library.
     */
    public static class Library {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

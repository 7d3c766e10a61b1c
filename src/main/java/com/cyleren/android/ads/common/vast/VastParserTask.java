/*
 * Background task that parses one VAST XML string into a VastDto with the Simple XML Persister. On
 * completion it hands the result, with the caller's extras map, to a VastParseListener. Parse
 * errors are printed and reach the listener as a null VastDto, because this task never calls
 * onParseFailed.
 */
package com.cyleren.android.ads.common.vast;

import com.cyleren.android.ads.common.BaseManager;
import com.cyleren.android.ads.common.vast.dto.VastDto;
import com.cyleren.android.ads.util.AsyncTask;

import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class VastParserTask extends AsyncTask {

    private BaseManager.VastParseListener listener;

    private Map extras;


    public VastParserTask(BaseManager.VastParseListener listener, Map extras) {
        super();
        this.listener = listener;
        this.extras = extras;
    }

    private static VastDto parseVast(String... vastXmlData) {

        Serializer serializer = new Persister();

        VastDto vastDto;
        try {

            // Only the first argument is parsed, after trimming. The false flag turns strict mode
            // off, so unknown elements and attributes are ignored.
            vastDto = serializer.read(VastDto.class, vastXmlData[0].trim(), false);
        } catch (Exception e) {
            e.printStackTrace();
            vastDto = null;
        }
        return vastDto;
    }


    @Override
    protected final Object doInBackground(Object... params) {
        // The varargs array must really be a String[], as invokeParser passes, or the cast fails.
        return parseVast((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object args) {
        VastDto vastDto = (VastDto) args;
        listener.onParseComplete(vastDto, extras);
    }


}

/*
 * Reads a raw resource as text, line by line, in the platform default charset, ending each line
 * with '\n'. A missing final newline is therefore added, and CR LF endings become LF. A read
 * failure is printed and the text read so far is returned; a missing resource id becomes a
 * RuntimeException.
 */
package com.renvozo.beautyplusme.beautify.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawResourceReader {
    public static String readRawResource(Context ctx, int resourceId) {
        final StringBuilder sb = new StringBuilder();
        try {
            InputStream is = ctx.getResources().openRawResource(resourceId);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            try {
                String line;

                while ((line = br.readLine()) != null) {
                    sb.append(line);
                    sb.append('\n');
                }
            } finally {
                // Closing the buffered reader also closes the wrapped reader and the resource
                // stream.
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException nfe) {
            nfe.printStackTrace();
            throw new RuntimeException("Resource not found" + resourceId, nfe);
        }

        return sb.toString();
    }
}

package com.renvozo.beautyplusme.common.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取手机内存大小
 */

public class MemInfoReader {

    //读取内存, 单位 MB
    public static long readTotalMemory() {
        BufferedReader localBufferedReader = null;
        String line = null;
        try {
            localBufferedReader = new BufferedReader(new FileReader(
                    "/proc/meminfo"), 8);
            // Only the first line is read, which holds MemTotal in kB.
            String tmp_Str = localBufferedReader.readLine();
            if (tmp_Str != null) {
                line = tmp_Str;
            }
        } catch (FileNotFoundException localFileNotFoundException) {
            localFileNotFoundException.printStackTrace();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        } finally {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Characters 58 and 107 are ':' and 'k', so the number between "MemTotal:" and "kB" is
        // kept. For example, "MemTotal: 2048000 kB" gives "2048000", and 2048000 / 1024 = 2000 MB
        // using integer division.
        line = line.substring(line.indexOf(58) + 1,
                line.indexOf(107)).trim();
        long secTotal = (Integer.parseInt(line)) / 1024L;
        return secTotal;
    }
}

package com.appsflyer.a;

import java.util.Scanner;

public class b_2 {
    private String d;
    private String c;
    private String b;
    private String a;

    public b_2( String url, String data, String version){
        this.c = url;
        this.b = data;
        this.a = version;
    }

    /**
     * Reads one key=value per line and trims each value, e.g. "url= x " gives "x". A later line
     * for the same key wins, other lines are ignored, and keys never seen stay null.
     */
    public b_2(char[] config) {
       Scanner scanner = new Scanner(new String(config));

        while (scanner.hasNextLine()){
            String line = scanner.nextLine();
            if (line.startsWith("url=")) {
                this.c = line.substring("url=".length()).trim();
            }else if (line.startsWith("version=")) {
                this.a = line.substring("version=".length()).trim();
            }else if (line.startsWith("data=")) {
                    this.b = line.substring("data=".length()).trim();
            }
        }
        scanner.close();
    }

    public String a() {
        return d;
    }

    public void a(String extra) {
        this.d = extra;
    }


    public String b() {
        return b;
    }

    public void b(String data) {
        this.b = data;
    }

    public String c() {
        return c;
    }

    public void c(String url) {
        this.c = url;
    }

    /**
     * Returns the version; the value set through a(String) is read by a().
     */
    public String d() {
        return a;
    }

    public void d(String version) {
        this.a = version;
    }
}

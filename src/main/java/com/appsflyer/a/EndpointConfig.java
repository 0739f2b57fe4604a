package com.appsflyer.a;

import java.util.Scanner;

public class EndpointConfig {
    private String extra;
    private String url;
    private String data;
    private String version;

    public EndpointConfig( String url, String data, String version){
        this.url = url;
        this.data = data;
        this.version = version;
    }

    /**
     * Reads one key=value per line and trims each value, e.g. "url= x " gives "x". A later line
     * for the same key wins, other lines are ignored, and keys never seen stay null.
     */
    public EndpointConfig(char[] config) {
       Scanner scanner = new Scanner(new String(config));

        while (scanner.hasNextLine()){
            String line = scanner.nextLine();
            if (line.startsWith("url=")) {
                this.url = line.substring("url=".length()).trim();
            }else if (line.startsWith("version=")) {
                this.version = line.substring("version=".length()).trim();
            }else if (line.startsWith("data=")) {
                    this.data = line.substring("data=".length()).trim();
            }
        }
        scanner.close();
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the version; the value set through setExtra(String) is read by getExtra().
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Stand-in for Tencent COS cloud storage (com.tencent.cos.xml.transfer): transfer settings. The
 * local stand-in copies every file in one piece, so there is nothing to set.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {

    private TransferConfig() {
    }

    public static class Builder {

        public Builder() {
        }

        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}

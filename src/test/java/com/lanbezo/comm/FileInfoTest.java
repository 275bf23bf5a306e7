package com.lanbezo.comm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The URL of a part's file whose location carries no separate protocol.
 */
public class FileInfoTest {

    @Test
    public void urlWithoutProtocolIsTheLocation() throws Exception {
        FileInfo file = new FileInfo();
        file.setLocation("http://www.example.com/datasheets/r100.pdf");
        file.setProtocol(FileInfo.NONE);
        assertEquals("http://www.example.com/datasheets/r100.pdf", file.getURL().toString());
    }
}

package com.gmail.ttea.studio.cm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CmHelperTest {

    @Test
    public void readableSizeTakesTheLargestUnitReached() {
        assertEquals("1023 bytes", CmHelper.getReadableFileSize(1023));
        assertEquals("1 KB", CmHelper.getReadableFileSize(1024));
        assertEquals("1.5 MB", CmHelper.getReadableFileSize(1536 * 1024));
        assertEquals("1.5 GB", CmHelper.getReadableFileSize(1610612736L));
    }
}

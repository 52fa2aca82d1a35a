package cn.valnetia.liveness.utils;

public class ImageExif {
    private static final String TAG = "CameraExif";

    /**
     * Returns the clockwise rotation in degrees from the EXIF orientation tag: 0, 90, 180 or 270.
     * Returns 0 for null input, a malformed segment, no EXIF data, or any other orientation value.
     */
    public static int getOrientation(byte[] jpeg) {
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // Scan the JPEG markers until the EXIF segment is found.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // Offset is not advanced, so this 0xFF is read again as the start of the next
                // marker.
                continue;
            }
            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readBytes(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readBytes(jpeg, offset + 2, 4, false) == 0x45786966
                    && readBytes(jpeg, offset + 6, 2, false) == 0) {
                // This skips the 2 length bytes, 4 identifier bytes and 2 zero bytes. The
                // remaining length is the TIFF data only.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            length = 0;
        }

        // Parse the EXIF (TIFF) header.
        if (length > 8) {
            // Identify the byte order.
            int tag = readBytes(jpeg, offset, 4, false);
            // These are the only two TIFF byte-order marks accepted: little-endian and big-endian.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = readBytes(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                return 0;
            }
            offset += count;
            length -= count;

            // Get the count and go through all the elements.
            count = readBytes(jpeg, offset - 2, 2, littleEndian);
            // Each IFD entry is 12 bytes: tag 2, type 2, count 4, value 4. The orientation value
            // sits in the first 2 bytes of the value field.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readBytes(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = readBytes(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                    }
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }

        return 0;
    }

    /**
     * Reads up to 4 bytes as an unsigned number. Bytes outside the buffer count as zero but still
     * shift. Example: bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian.
     */
    private static int readBytes(byte[] buffer, int offset, int length, boolean littleEndian) {
        int value = 0;
        int step = 1;
        if (littleEndian) {
            offset += length - 1;
            step = -1;
        }
        while (length-- > 0) {
            if (offset >= 0 && buffer != null && offset < buffer.length)
                value = (value << 8) | (buffer[offset] & 0xFF);
            offset += step;
        }
        return value;
    }
}

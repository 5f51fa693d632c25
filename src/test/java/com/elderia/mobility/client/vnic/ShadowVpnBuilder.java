/*
 * Replaces VpnService.Builder.establish with a fresh temporary file opened read-write. It records
 * that file in the static tun and counts calls in established, so tests can find the interface and
 * check that it was closed. isOpen scans this process's /proc/self/fd links for the file's path.
 * The nested Tun shadow lets detachFd hand the raw number away while the FileDescriptor object
 * forgets it.
 */
package com.elderia.mobility.client.vnic;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

/**
 * The OS's side of VpnService.Builder.establish: a temporary file stands in for the tun device
 * (in every test: robolectric.properties).
 * Use with {@link Tun}, which lets the engine take the descriptor over (detachFd).
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /** The last interface established: what apps write into it goes to the engine. */
    public static volatile File tun;
    /**
     * Number of establish calls; nothing in this class resets it, so a test compares against a
     * reading it took earlier.
     */
    public static volatile int established;

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        File tun = File.createTempFile("tun", null);
        // Removes interface files that are still there when the JVM exits, which happens when a
        // test never closes them.
        tun.deleteOnExit();
        ShadowVpnBuilder.tun = tun;
        established++;
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /** Whether a descriptor of this process still has the interface open. */
    public static boolean isOpen(File tun) throws IOException {
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    // The link target is compared as a string with tun.getPath(), so the File
                    // passed in must carry the same absolute path that createTempFile gave. A
                    // descriptor that closes between the listing and this read throws and counts
                    // as not open.
                    return Files.readSymbolicLink(fd).toString().equals(tun.getPath());
                } catch (IOException gone) {
                    return false;
                }
            });
        }
    }

    @Implements(ParcelFileDescriptor.class)
    public static class Tun extends ShadowParcelFileDescriptor {
        @Implementation
        protected int detachFd() throws IOException {
            int fd = getFd();
            // The JVM would close the number again when the descriptor object is collected, by
            // then perhaps another file's: its cleanup goes with the descriptor.
            ReflectionHelpers.callInstanceMethod(getFileDescriptor(), "unregisterCleanup");
            // With fd at -1, a later close of this FileDescriptor no longer reaches the number
            // that the caller now owns.
            ReflectionHelpers.setField(getFileDescriptor(), "fd", -1);
            return fd;
        }
    }
}

/*
 * Runs image optimization by launching the bundled native command-line tool as a subprocess for
 * each call, feeding the image on stdin and collecting the optimized bytes from stdout. Every
 * public compress variant funnels into runOptimizer. runOptimizer passes the license text as an
 * argument and maps the tool's exit code to a typed exception. On an expired-license code it
 * clears the license cache and tries once more. The constructor reads a reporting partition and
 * ratio from the license text, and after a successful run a usage report is queued with
 * probability one in that ratio.
 */
package com.cymevo.jpegmini;

import android.content.Context;

import com.cymevo.jpegmini.error.JMBaseException;
import com.cymevo.jpegmini.error.JMImageHighlyCompressedException;
import com.cymevo.jpegmini.error.JMInternalFailureException;
import com.cymevo.jpegmini.error.JMInvalidImageDataException;
import com.cymevo.jpegmini.error.JMLicenseExpiredException;
import com.cymevo.jpegmini.error.JMLicenseInvalidException;
import com.cymevo.jpegmini.error.JMMemoryAllocationFailedException;
import com.cymevo.jpegmini.error.JMOptimizationFailedException;
import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.google.common.io.CharStreams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandLineOptimizer extends BaseSession implements Engine {

    /**
     * Relative to the working directory, which each ProcessBuilder here sets to the app's native
     * library directory, so the tool resolves to the packaged library file.
     */
    private final String binaryPath = "./libjpegminicli.so";

    /**
     * Sampling denominator parsed from the license; a usage report is queued after about one in
     * this many successful runs.
     */
    private int reportingRatio;

    public CommandLineOptimizer(Context context, LicenseManager licenseManager) throws Exception {
        super(context, licenseManager);

        // get license reporting and validate
        String partition = readLicenseProperty("licenseReportingPartition");
        // An empty result also covers a missing key, since readLicenseProperty returns an empty
        // string when no line matches.
        if (partition.isEmpty()) {
            throw new JMLicenseInvalidException("Missing or empty reporting partition");
        }

        try {
            // A missing key yields an empty string, which parseInt rejects with
            // NumberFormatException, so a missing ratio and a non-numeric ratio both end as
            // JMLicenseInvalidException.
            reportingRatio = Integer.parseInt(readLicenseProperty("licenseReportingRatio"));
        } catch (NumberFormatException e) {
            throw new JMLicenseInvalidException("Missing or invalid reporting ratio");
        }

        // Built only after both values pass validation, from the context set by the superclass
        // constructor and the partition read above.
        reporter = new UsageReporter(this.context, partition);
    }

    // Read the version of the command-line tool
    private String readVersion() throws JMBaseException {
        // Interruption and I/O errors are both wrapped in JMInternalFailureException, so callers
        // see one exception type for any failure of this run.
        try {
            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logDebug("Running: " + binaryPath + "-v");
            }

            ProcessBuilder pb = new ProcessBuilder();
            pb.directory(new File(context.getApplicationInfo().nativeLibraryDir)).command(binaryPath, "-v");
            Process process = pb.start();
            // The tool must exit before its stdout is read; a nonzero exit code is reported as an
            // internal failure without reading any output.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                if (JpegMiniLog.debugLogging) {
                    JpegMiniLog.logWarning("Error running tool: exit code " + exitCode);
                }
                throw new JMInternalFailureException();
            }
            String version = CharStreams.toString(new InputStreamReader(process.getInputStream(), Charsets.UTF_8));
            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logDebug("Stdout: " + version);
            }
            return version.trim();
        } catch (InterruptedException | IOException e) {
            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logWarning("Error running tool: " + e.getMessage());
            }
            throw new JMInternalFailureException(e);
        }
    }

    /**
     * Finds the first line of the license text of the form property=value and returns the trimmed
     * value, or an empty string when no line matches. MULTILINE lets ^ and $ anchor at each line
     * rather than the whole text, and since . stops at line ends the value cannot spill into the
     * next line. For example, a line "licenseReportingRatio= 10 " yields "10".
     */
    private String readLicenseProperty(String property) throws Exception {
        String patternText = "^" + property + "=(.*)$";
        Pattern pattern = Pattern.compile(patternText, Pattern.MULTILINE);
        String out = "";
        Matcher matcher;
        matcher = pattern.matcher(licenseManager.readLicenseText());
        if (matcher.find()) {
            String val = matcher.group(1);
            if (val != null) {
                out = val.trim();
            }
        }
        return out;
    }

    private boolean shouldSendReport() {
        if (JpegMiniLog.verboseLogging) {
            JpegMiniLog.logDebug("Checking if report needed (ratio: " + reportingRatio);
        }
        // nextInt returns 0 to reportingRatio - 1, so the modulo leaves the draw unchanged and the
        // test is true with probability 1/reportingRatio; with a ratio of 4, only a draw of 0 out
        // of 0..3 sends. A ratio of zero or less makes nextInt throw IllegalArgumentException.
        int rand = new Random().nextInt(reportingRatio);
        return (rand % reportingRatio) == 0;
    }

    private void sendUsageReport() {
        if (shouldSendReport()) {
            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logDebug("Sending Usage Report");
            }

            // Formats the current time in UTC with a literal Z between the date and time parts;
            // Locale.US keeps the output independent of the device locale.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'Z'HH:mm:ss", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = dateFormat.format(new Date());

            String appKey = getSdkVersion();

            // The payload is semicolon-separated key:value pairs. readVersion launches the tool a
            // second time, and if that run fails its JMInternalFailureException propagates out of
            // runOptimizer even though the image was already optimized.
            String report = "Mac:" + BaseSession.getUniqueId(context) + ";Ratio:" + reportingRatio + ";Ver:" + readVersion()
                    + ";Time:" + time + ";AppVer:" + appKey;
            if (JpegMiniLog.verboseLogging) {
                JpegMiniLog.logVerbose("Payload: " + report);
            }
            reporter.enqueue(report);
        } else {
            if (JpegMiniLog.verboseLogging) {
                JpegMiniLog.logDebug("Not sending usage report");
            }
        }
    }

    /* Read whole input until EOF and compress it.
       The result is kept in memory in the Result class */
    @Override
    public Engine.Result compress(InputStream input, Engine.Quality quality) throws Exception {
        // Public entry points all end here with retryOnce set, which allows one retry after an
        // expired-license exit code.
        return runOptimizer(input, quality, true);
    }

    @Override
    public String getStatus(boolean readVersion) {
        // With readVersion false the result is the SDK version followed by a trailing space. With
        // true it also launches the tool to append its version in parentheses, and a failure of
        // that run propagates out of this call.
        return super.getSdkVersion() + " " + (readVersion ? "(" + readVersion() + ")" : "");
    }

    /* Read whole input until EOF and compress it using default quality.
           The result is kept in memory in the Result class */
    @Override
    public Engine.Result compressDefault(InputStream input) throws Exception {
        if (JpegMiniLog.verboseLogging) {
            JpegMiniLog.logVerbose("Defaulting to Quality.BEST");
        }
        return compress(input, Engine.Quality.BEST);
    }

    /* Read whole input until EOF and compress it.
           The result is kept in memory in the Result class */
    @Override
    public Engine.Result compressBytes(byte[] inputBytes, Engine.Quality quality) throws Exception {
        if (JpegMiniLog.verboseLogging) {
            JpegMiniLog.logVerbose("Converting byte[] to stream and calling optimize again");
        }
        ByteArrayInputStream input = new ByteArrayInputStream(inputBytes);
        return compress(input, quality);
    }

    /* Read whole input until EOF and compress it using default quality.
           The result is kept in memory in the Result class */
    @Override
    public Engine.Result compressBytesDefault(byte[] inputBytes) throws Exception {
        if (JpegMiniLog.verboseLogging) {
            JpegMiniLog.logVerbose("Defaulting to Quality.BEST");
        }
        return compressBytes(inputBytes, Engine.Quality.BEST);
    }

    /**
     * Nothing to release: each compression starts its own process and waits for it, so no
     * resources persist between calls.
     */
    @Override
    public void close() {
        // do nothing
    }

    /**
     * Launches one tool run for the given stream and quality and returns a Result whose data holds
     * the tool's stdout. With retryOnce true, an expired-license exit code triggers a cache
     * invalidation and a single recursive call with false, so at most two runs happen per request.
     * Any other nonzero exit code throws at once.
     */
    public Engine.Result runOptimizer(InputStream stream, Engine.Quality quality, boolean retryOnce) throws Exception {
        try {
            // run in subprocess
            ArrayList<String> cmdline = new ArrayList<>();
            cmdline.add(binaryPath);

            cmdline.add("--quality");
            // Passes the enum constant's name, such as BEST, as the argument value.
            cmdline.add(quality.name());

            if (JpegMiniLog.verboseLogging) {
                cmdline.add("--verbose");
            }

            // The tool's own logging flags follow the JpegMiniLog switches as they stand when this
            // call is made.
            if (!JpegMiniLog.infoLogging) {
                cmdline.add("--no-info");
            }

            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logDebug("Running (license excluded): " + cmdline.toString());
            }

            // added after logging so the license is not logged
            cmdline.add("--license-blob");
            cmdline.add(licenseManager.readLicenseText());

            ProcessBuilder pb = new ProcessBuilder();
            pb.directory(new File(context.getApplicationInfo().nativeLibraryDir))
                    .command(cmdline);

            // Separate threads service stdin and stdout, so writing the input and reading the
            // output proceed at the same time rather than one waiting on the other.
            Process process = pb.start();

            // write inputStream to stdin of process using a copyTo in a separate thread
            Thread stdinThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Copies until the input stream reaches EOF; a copy failure is only
                        // logged, and the process's stdin is still closed below.
                        long count = ByteStreams.copy(stream, process.getOutputStream());
                        if (JpegMiniLog.debugLogging) {
                            JpegMiniLog.logDebug("Copied " + count + " bytes from input stream to jpegmini");
                        }
                    } catch (IOException e) {
                        if (JpegMiniLog.warningLogging) {
                            JpegMiniLog.logWarning("Failed writing image to subprocess: " + e.getMessage());
                        }
                    }
                    try {
                        // Closing stdin gives the tool end-of-input; this runs even after a failed
                        // copy, so the tool is not left waiting for more data.
                        process.getOutputStream().close();
                    } catch (IOException e) {
                        if (JpegMiniLog.warningLogging) {
                            JpegMiniLog.logWarning("Failed closing subprocess output stream: " + e.getMessage());
                        }
                    }
                }
            };

            // Declared final so the anonymous stdout thread can assign its data field; data stays
            // null if reading stdout fails.
            final Result result = new Result(null);

            // read result from stdout in a separate thread
            Thread stdoutThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Reads all of stdout into memory; the join below makes this write visible
                        // to the calling thread before result is used.
                        result.data = CommandLineOptimizer.this.readAll(process.getInputStream());
                    } catch (IOException e) {
                        if (JpegMiniLog.warningLogging) {
                            JpegMiniLog.logWarning("Failed reading subprocess stdout: " + e.getMessage());
                        }
                    }
                }
            };

            // read stderr for logging in a separate thread
            Thread stderrThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // stderr is read and logged only when verbose logging is on.
                        if (JpegMiniLog.verboseLogging) {
                            JpegMiniLog.logVerbose("stderr: " + CharStreams.toString(
                                    new InputStreamReader(process.getErrorStream(), Charsets.UTF_8)));
                        }
                    } catch (IOException e) {
                        if (JpegMiniLog.warningLogging) {
                            JpegMiniLog.logWarning("Failed reading subprocess stderr: " + e.getMessage());
                        }
                    }
                }
            };

            // start in separate threads
            stdinThread.start();
            stdoutThread.start();
            stderrThread.start();

            // wait all threads to end
            stdinThread.join();
            stdoutThread.join();
            stderrThread.join();

            // wait process to exit
            int errCode = process.waitFor();

            if (JpegMiniLog.debugLogging) {
                JpegMiniLog.logDebug("Exit code: " + errCode);
            }
            if (JpegMiniLog.verboseLogging) {
                JpegMiniLog.logVerbose("stdout: read " + result.data.length + " bytes");
            }

            // Exit codes are compared with returnCodeVal, the unsigned form of each ErrorCode
            // value; for example, an exit status of 234 matches ERR_INCORRECT_IMAGE_DATA (-22).
            if (errCode == ErrorCode.ERR_INCORRECT_IMAGE_DATA.returnCodeVal()) {
                throw new JMInvalidImageDataException();
            } else if (errCode == ErrorCode.ERR_HIGHLY_COMPRESSED.returnCodeVal()) {
                throw new JMImageHighlyCompressedException();
            } else if (errCode == ErrorCode.ERR_MALLOC.returnCodeVal()) {
                throw new JMMemoryAllocationFailedException();
            } else if (errCode == ErrorCode.ERR_LICENSE_INVALID.returnCodeVal()) {
                throw new JMLicenseInvalidException();
            } else if (errCode == ErrorCode.ERR_EXPIRED.returnCodeVal()) {
                // With retryOnce true this branch throws nothing, and control falls past the try
                // block to the retry below.
                if (!retryOnce) {
                    throw new JMLicenseExpiredException();
                }
            } else if (errCode != ErrorCode.NO_ERR.returnCodeVal()) {
                throw new JMOptimizationFailedException();
            } else {
                // The report is queued only after a zero exit code and before the result is
                // returned.
                sendUsageReport();

                return result;
            }
        } catch (InterruptedException e) {
            // An interruption while joining or waiting is reported as an optimization failure.
            e.printStackTrace();
            throw new JMOptimizationFailedException();
        }

        // license expired: invalidate the cached license and retry once
        try {
            // Clears the cached license before the recursive run calls readLicenseText again;
            // passing false makes a second expiry throw JMLicenseExpiredException.
            licenseManager.invalidateCache();
            return runOptimizer(stream, quality, false);
        } catch (JMBaseException e) {
            // Typed exceptions from the retry pass through unchanged; anything else is wrapped in
            // JMInternalFailureException.
            throw e;
        } catch (Exception e) {
            throw new JMInternalFailureException(e);
        }
    }
}

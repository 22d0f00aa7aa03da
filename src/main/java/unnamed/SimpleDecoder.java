/*
 * Runs decoding on its own background thread, fed through fixed pools of input and output buffers.
 * The caller takes a free input with getInput, fills it, and returns it with setInput, which
 * queues it. The thread waits until an input is queued and an output is free, decodes the pair,
 * and queues the output for getOutput. All pools, queues and flags are guarded by lock. A decode
 * error is stored and rethrown on the caller's next getInput, setInput or getOutput, and release
 * stops the thread and waits for it to end.
 */
package unnamed;

import java.util.ArrayDeque;

public abstract class SimpleDecoder<I extends DecoderInputBuffer,O extends OutputBuffer,E extends DecoderException> implements Pipeline<I,O,E> {
    public final Thread decodeThread;
    /**
     * Used as stacks: the first available...Count slots are free, and buffers are taken from and
     * returned to the top.
     */
    public final I[] availableInputBuffers;
    public final O[] availableOutputBuffers;

    public final Object lock = new Object();
    public final ArrayDeque<I> queuedInputBuffers = new ArrayDeque<>();
    public final ArrayDeque<O> queuedOutputBuffers = new ArrayDeque<>();

    public int availableInputBufferCount;
    public int availableOutputBufferCount;
    /**
     * The input handed out by getInput and not yet passed back through setInput; at most one
     * exists at a time.
     */
    public I dequeuedInputBuffer;

    public E decodeException;
    /**
     * Set by flush and consumed by the next decode as its reset flag; it also tells a decode
     * already running that its output must be dropped.
     */
    public boolean inputFlushed;
    public boolean released;
    /**
     * Counts decode-only outputs dropped since the last queued output; the count is stored on the
     * next queued output and then reset.
     */
    public int skippedOutputBufferCount;

    public SimpleDecoder(I[] inputBuffers, O[] outputBuffers) {
        this.availableInputBuffers = inputBuffers;
        this.availableInputBufferCount = inputBuffers.length;
        for (int i = 0; i < this.availableInputBufferCount; i++) {
            this.availableInputBuffers[i] = createInputBuffer();
        }
        this.availableOutputBuffers = outputBuffers;
        this.availableOutputBufferCount = outputBuffers.length;
        for (int i2 = 0; i2 < this.availableOutputBufferCount; i2++) {
            this.availableOutputBuffers[i2] = createOutputBuffer();
        }
        this.decodeThread = new Thread("ExoPlayer:SimpleDecoder") {
            @Override
            public void run() {
                SimpleDecoder.this.decodeLoop();
            }
        };
        this.decodeThread.start();
    }

    public final boolean canDecode() {
        return !queuedInputBuffers.isEmpty() && availableOutputBufferCount > 0;
    }

    @Override
    public final void flush() {
        // Returns every input the decoder holds to the free pool and releases queued outputs. A
        // buffer being decoded at that moment is left alone, and decode discards its output
        // afterward.
        synchronized (lock) {
            inputFlushed = true;
            skippedOutputBufferCount = 0;
            if (dequeuedInputBuffer != null) {
                releaseInputBuffer(dequeuedInputBuffer);
                dequeuedInputBuffer = null;
            }
            while (!queuedInputBuffers.isEmpty()) {
                releaseInputBuffer(queuedInputBuffers.removeFirst());
            }
            while (!queuedOutputBuffers.isEmpty()) {
                queuedOutputBuffers.removeFirst().release();
            }
        }
    }

    public abstract I createInputBuffer();

    public abstract O createOutputBuffer();

    public abstract E createUnexpectedDecodeException(Throwable th);

    public abstract E decodeBuffer(I i, O o, boolean reset);

    @Override
    public void release() {
        synchronized (lock) {
            released = true;
            lock.notify();
        }
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // If the caller is interrupted while waiting for the thread, the interrupt flag is set
            // again and release returns.
            Thread.currentThread().interrupt();
        }
    }

    public final boolean decode() throws InterruptedException {
        DecoderInputBuffer inputBuffer;
        OutputBuffer outputBuffer;
        boolean resetDecoder;
        synchronized (lock) {
            // Waits while there is nothing to do; release sets released and notifies, which ends
            // the wait and makes decode return false.
            while (!released) {
                if (canDecode()) {
                    break;
                }
                lock.wait();
            }
            if (released) {
                return false;
            }
            inputBuffer = queuedInputBuffers.removeFirst();
            outputBuffer = availableOutputBuffers[--availableOutputBufferCount];
            // Reading and clearing the flag together means only the first decode after a flush
            // sees reset as true.
            resetDecoder = inputFlushed;
            inputFlushed = false;
        }
        if (inputBuffer.isEndOfStream()) {
            outputBuffer.addFlag(4);
        } else {
            if (inputBuffer.isDecodeOnly()) {
                outputBuffer.addFlag(Integer.MIN_VALUE);
            }
            DecoderException decoded;
            // decodeBuffer runs outside the lock, so the caller can queue input and take output
            // meanwhile. Runtime errors and OutOfMemoryError become the decoder's own exception
            // type.
            try {
                decoded = decodeBuffer((I) inputBuffer, (O) outputBuffer, resetDecoder);
            } catch (RuntimeException e) {
                decoded = createUnexpectedDecodeException(e);
            } catch (OutOfMemoryError e) {
                decoded = createUnexpectedDecodeException(e);
            }
            if (decoded != null) {
                synchronized (lock) {
                    this.decodeException = (E) decoded;
                }
                // Returning false ends decodeLoop, so the thread stops after the first error.
                return false;
            }
        }
        synchronized (lock) {
            // A flush during decodeBuffer set inputFlushed again, so this output belongs to
            // discarded input and is released.
            if (inputFlushed) {
                outputBuffer.release();
            } else if (outputBuffer.isDecodeOnly()) {
                skippedOutputBufferCount = skippedOutputBufferCount + 1;
                outputBuffer.release();
            } else {
                // E.g. two decode-only outputs followed by a normal one leave the normal buffer
                // with skippedOutputBufferCount 2.
                outputBuffer.skippedOutputBufferCount = skippedOutputBufferCount;
                skippedOutputBufferCount = 0;
                queuedOutputBuffers.addLast((O) outputBuffer);
            }

            releaseInputBuffer((I) inputBuffer);
        }
        return true;
    }

    @Override
    public final I getInput() {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkState(dequeuedInputBuffer == null);
            I inputBuffer = null;
            // Returns null when every input buffer is queued or being decoded.
            if (availableInputBufferCount != 0) {
                I[] iArr = this.availableInputBuffers;
                int i = availableInputBufferCount - 1;
                availableInputBufferCount = i;
                inputBuffer = iArr[i];
            }
            dequeuedInputBuffer = inputBuffer;
            return inputBuffer;
        }
    }

    @Override
    public final O getOutput() {
        synchronized (lock) {
            maybeThrowException();
            if (queuedOutputBuffers.isEmpty()) {
                return null;
            }
            return queuedOutputBuffers.removeFirst();
        }
    }

    /**
     * notify requires holding lock, so callers must already be inside synchronized (lock).
     */
    public final void maybeNotifyDecodeLoop() {
        if (canDecode()) {
            lock.notify();
        }
    }

    /**
     * Called only with lock held; the rethrow helper lets the stored checked exception escape
     * without a throws clause.
     */
    public final void maybeThrowException() {
        if (decodeException != null) {
            throw rethrow(decodeException);
        }
    }

    @Override
    public final void setInput(I inputBuffer) {
        synchronized (lock) {
            maybeThrowException();
            Assertions.checkArgument(inputBuffer == dequeuedInputBuffer);
            queuedInputBuffers.addLast(inputBuffer);
            maybeNotifyDecodeLoop();
            dequeuedInputBuffer = null;
        }
    }

    /**
     * Not synchronized itself, because each caller already holds lock.
     */
    public final void releaseInputBuffer(I inputBuffer) {
        inputBuffer.clear();
        I[] iArr = availableInputBuffers;
        int i = availableInputBufferCount;
        availableInputBufferCount = i + 1;
        iArr[i] = inputBuffer;
    }

    public void releaseOutputBuffer(O outputBuffer) {
        synchronized (lock) {
            releaseOutputBufferInternal(outputBuffer);
            maybeNotifyDecodeLoop();
        }
    }

    public final void releaseOutputBufferInternal(O outputBuffer) {
        outputBuffer.clear();
        O[] oArr = availableOutputBuffers;
        int i = availableOutputBufferCount;
        availableOutputBufferCount = i + 1;
        oArr[i] = outputBuffer;
    }

    public final void decodeLoop() {
        while (true) {
            try {
                boolean didDecode = decode();
                if (!didDecode) {
                    return;
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the decode thread with an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }

    public final void setInitialInputBufferSize(int size) {
        // Allowed only while every input buffer is free, that is, before any has been handed out.
        Assertions.checkState(availableInputBufferCount == availableInputBuffers.length);
        for (I inputBuffer : availableInputBuffers) {
            inputBuffer.ensureSpaceForWrite(size);
        }
    }

    // Throws the stored exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

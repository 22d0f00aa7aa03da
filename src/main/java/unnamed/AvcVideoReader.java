package unnamed;

import com.google.android.exoplayer2.Format;

/**
 * Parses and extracts AVC samples (NALUs) from video tags.
 */
public final class AvcVideoReader extends TagPayloadReader {

  // Start code written before each NAL unit.
  public final ParsableByteArray nalStartCode;
  /**
   * Four-byte buffer for one NAL length. Shorter length fields are read into its low end, so the
   * zeroed high bytes leave the value intact.
   */
  public final ParsableByteArray nalLengthScratch;

  public int frameType;
  public int nalLengthSize;
  public boolean hasSps;

  /** Whether a sample has been written. */
  public boolean hasWrittenSample;

  public AvcVideoReader(SampleWriter extractorOutput) {
    super(extractorOutput);
    nalStartCode = new ParsableByteArray(NalUnitConstants.START_CODE);
    nalLengthScratch = new ParsableByteArray(4);
  }

  @Override
  public boolean parseHeader(ParsableByteArray data) throws UnsupportedFormatException {
    int header = data.D();
    int frameType = (header >> 4) & 0x0F;// 获取视频帧类型
    int videoCodec = (header & 0x0F);// 获取视频编码类型
    if (videoCodec != 7) {// 判断视频编码，7 为 AVC
      throw new UnsupportedFormatException("Video format not supported: " + videoCodec);
    }
    this.frameType = frameType;
    return frameType != 5;// 帧类型 5 时返回 false
  }

  @Override
  public boolean parsePayload(ParsableByteArray data, long timeUs) throws ParserException {
    int packetType = data.D();
    int compositionTimeMs = data.o();
    // The composition offset is in milliseconds, so 40 adds 40000 microseconds. The long
    // multiplier keeps the product from overflowing int.
    timeUs += compositionTimeMs * 1000L;
    // Parse avcDecoderConfigurationRecord
    if (packetType == 0 && !hasSps) {
      ParsableByteArray videoSequence = new ParsableByteArray(new byte[data.a()]);
      data.j(videoSequence.d(), 0, data.a());// 提取剩余的数据
      AvcConfig parser = AvcConfig.b(videoSequence);// 转换成视频Sps数据
      nalLengthSize = parser.b;// NAL 长度字段的字节数

      Format format =
              new Format.b()
                      .e0("video/avc")
                      .I(parser.f)
                      .j0(parser.c)
                      .Q(parser.d)
                      .a0(parser.e)
                      .T(parser.a)
                      .E();
      output.e(format);
      // Only the first sequence header is used. While hasSps is true, later ones fall through to
      // the final branch.
      hasSps = true;
      return false;
    } else if (packetType == 1 && hasSps) {// 解析NALU单位s
      // 帧类型 1 为关键帧
      boolean isKeyFrame = frameType == 1;
      // Until a sample has been written, non-keyframes are dropped, so output begins at a
      // keyframe.
      if (!hasWrittenSample) {
        if (!isKeyFrame) {
          return false;
        }
      }
      // Zero the top three bytes of the array that we'll use to parse nal unit lengths, in case
      // they're only 1 or 2 bytes long.
      byte[] nalLengthData = nalLengthScratch.d();
      nalLengthData[0] = 0;
      nalLengthData[1] = 0;
      nalLengthData[2] = 0;
      // For example, nalLengthSize 2 gives offset 2, so the length fills bytes 2 and 3.
      int nalLengthOffset = 4 - nalLengthSize;
      // Parse the data.
      int bytesWritten = 0;
      // Each length prefix is replaced by a 4-byte start code. NAL units of 100 and 20 bytes give
      // bytesWritten 4+100+4+20 = 128.
      while (data.a() > 0) {
        data.j(nalLengthScratch.d(), nalLengthOffset, nalLengthSize);
        nalLengthScratch.P(0);
        int nalUnitLength = nalLengthScratch.H();
        // Write a start code for the current NAL unit.
        nalStartCode.P(0);
        output.c(nalStartCode, 4);
        bytesWritten += 4;
        // Write the NAL unit itself.
        output.c(data, nalUnitLength);
        bytesWritten += nalUnitLength;
      }
      output.d(timeUs, isKeyFrame ? 1 : 0, bytesWritten, 0, null);
      hasWrittenSample = true;
      return true;
    } else {
      return false;
    }
  }
}

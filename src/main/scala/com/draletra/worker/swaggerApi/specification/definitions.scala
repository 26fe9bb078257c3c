/*
 * Supplies circe decoders and encoders for java.time types. Each decoder tries the library's ISO
 * default first, and those for Instant, LocalDate and OffsetDateTime then use Decoder.or to try a
 * second form. None of the values are implicit, so callers must pass them explicitly.
 */
package com.draletra.worker.swaggerApi.specification

import java.time._
import io.circe.java8.time.decodeInstant
object definitions$ {
    // Date-like values fall back to epoch milliseconds or an Instant interpreted in UTC
    val guardrailDecodeInstant: io.circe.Decoder[Instant] = io.circe.Decoder[Instant] (decodeInstant).or(io.circe.Decoder[Long].map(Instant.ofEpochMilli))
    /**
     * The fallback summons the imported decodeInstant rather than guardrailDecodeInstant, and
     * keeps the UTC calendar date, so 2020-01-01T23:30:00Z becomes 2020-01-01.
     */
    val guardrailDecodeLocalDate: io.circe.Decoder[LocalDate] = io.circe.Decoder[LocalDate] (io.circe.java8.time.decodeLocalDateDefault).or(io.circe.Decoder[Instant].map(_.atZone(ZoneOffset.UTC).toLocalDate))
    /**
     * This decoder and the LocalTime and ZonedDateTime ones have no fallback and accept only the
     * ISO default form.
     */
    val guardrailDecodeLocalDateTime: io.circe.Decoder[LocalDateTime] = io.circe.Decoder[LocalDateTime] (io.circe.java8.time.decodeLocalDateTimeDefault)
    val guardrailDecodeLocalTime: io.circe.Decoder[LocalTime] = io.circe.Decoder[LocalTime] (io.circe.java8.time.decodeLocalTimeDefault)
    /**
     * On the fallback path the offset is always UTC.
     */
    val guardrailDecodeOffsetDateTime: io.circe.Decoder[OffsetDateTime] = io.circe.Decoder[OffsetDateTime] (io.circe.java8.time.decodeOffsetDateTimeDefault).or(io.circe.Decoder[Instant].map(_.atZone(ZoneOffset.UTC).toOffsetDateTime))
    val guardrailDecodeZonedDateTime: io.circe.Decoder[ZonedDateTime] = io.circe.Decoder[ZonedDateTime] (io.circe.java8.time.decodeZonedDateTimeDefault)
    /**
     * Encoders write only ISO default strings, so an Instant decoded from epoch milliseconds is
     * written back as text.
     */
    val guardrailEncodeInstant: io.circe.Encoder[Instant] = io.circe.Encoder[Instant] (io.circe.java8.time.encodeInstant)
    val guardrailEncodeLocalDate: io.circe.Encoder[LocalDate] = io.circe.Encoder[LocalDate] (io.circe.java8.time.encodeLocalDateDefault)
    val guardrailEncodeLocalDateTime: io.circe.Encoder[LocalDateTime] = io.circe.Encoder[LocalDateTime] (io.circe.java8.time.encodeLocalDateTimeDefault)
    val guardrailEncodeLocalTime: io.circe.Encoder[LocalTime] = io.circe.Encoder[LocalTime] (io.circe.java8.time.encodeLocalTimeDefault)
    val guardrailEncodeOffsetDateTime: io.circe.Encoder[OffsetDateTime] = io.circe.Encoder[OffsetDateTime] (io.circe.java8.time.encodeOffsetDateTimeDefault)
    val guardrailEncodeZonedDateTime: io.circe.Encoder[ZonedDateTime] = io.circe.Encoder[ZonedDateTime] (io.circe.java8.time.encodeZonedDateTimeDefault)
}

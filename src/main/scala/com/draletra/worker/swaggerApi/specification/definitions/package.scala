/*
 * Makes circe JSON decoders and encoders for six java.time types available as implicits across the
 * definitions package, each forwarding to the same-named member of definitions$.
 */
package com.draletra.worker.swaggerApi.specification

import io.circe.{Decoder, Encoder}

/**
 * Code in this package sees package object members without an import, so implicit search for its
 * codecs finds these instances.
 */
package object definitions {
  /**
   * Each val is only an alias, so changing how a time type is decoded means changing definitions$,
   * not this line.
   */
  implicit val guardrailDecodeInstant: Decoder[java.time.Instant] =
    definitions$.guardrailDecodeInstant
  implicit val guardrailDecodeLocalDate: Decoder[java.time.LocalDate] =
    definitions$.guardrailDecodeLocalDate
  implicit val guardrailDecodeLocalDateTime: Decoder[java.time.LocalDateTime] =
    definitions$.guardrailDecodeLocalDateTime
  implicit val guardrailDecodeLocalTime: Decoder[java.time.LocalTime] =
    definitions$.guardrailDecodeLocalTime
  implicit val guardrailDecodeOffsetDateTime: Decoder[java.time.OffsetDateTime] =
    definitions$.guardrailDecodeOffsetDateTime
  implicit val guardrailDecodeZonedDateTime: Decoder[java.time.ZonedDateTime] =
    definitions$.guardrailDecodeZonedDateTime

  /**
   * Encoders match the decoders type for type; dropping one leaves that type unencodable for any
   * model here that uses it.
   */
  implicit val guardrailEncodeInstant: Encoder[java.time.Instant] =
    definitions$.guardrailEncodeInstant
  implicit val guardrailEncodeLocalDate: Encoder[java.time.LocalDate] =
    definitions$.guardrailEncodeLocalDate
  implicit val guardrailEncodeLocalDateTime: Encoder[java.time.LocalDateTime] =
    definitions$.guardrailEncodeLocalDateTime
  implicit val guardrailEncodeLocalTime: Encoder[java.time.LocalTime] =
    definitions$.guardrailEncodeLocalTime
  implicit val guardrailEncodeOffsetDateTime: Encoder[java.time.OffsetDateTime] =
    definitions$.guardrailEncodeOffsetDateTime
  implicit val guardrailEncodeZonedDateTime: Encoder[java.time.ZonedDateTime] =
    definitions$.guardrailEncodeZonedDateTime
}

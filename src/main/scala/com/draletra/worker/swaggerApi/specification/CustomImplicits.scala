/*
 * Supplies a Show for Instant that renders an Instant as the bare text of its circe JSON encoding.
 */
package com.draletra.worker.swaggerApi.specification

import java.time.Instant

import com.typesafe.scalalogging.LazyLogging
import io.circe.syntax._

object CustomImplicits extends LazyLogging {
  import definitions.guardrailEncodeInstant
  implicit val instantShow: Implicits.Show[Instant] = Implicits.Show.build(instant => {
    val instantJson = instant.asJson
    // asString yields the content without quotes; non-string JSON is logged and printed raw.
    instantJson.asString match {
      case Some(instantString) => instantString
      case _ =>
        logger.warn("Circe encoder for Instant is not a string anymore. Found: {} ({})",
                    instantJson.toString,
                    instantJson.name)
        instantJson.toString
    }
  })
}

package com.draletra.worker.swaggerApi

import java.net.URL

import akka.actor.ActorSystem
import akka.http.scaladsl.model.HttpResponse
import cats.data.EitherT
import com.draletra.worker.swaggerApi.client.EngineApiClient
import com.draletra.worker.swaggerApi.stubs.EngineStandIn

import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

/** Starts the stand-in engine for the end-to-end tests and reads their results. */
object StandIn {
  implicit val system: ActorSystem = ActorSystem("stand-in-tests")

  /** A client of a fresh stand-in, with its seed state, on a free port of 127.0.0.1. */
  def engine(): EngineApiClient = EngineApiClient(new URL(Await.result(new EngineStandIn().start(), 30.seconds)))

  def result[T](call: EitherT[Future, Either[Throwable, HttpResponse], T]): T =
    Await.result(call.value, 30.seconds).fold(error => throw new AssertionError(s"call failed: $error"), identity)
}

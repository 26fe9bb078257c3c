/*
 * Example: checks an engine's health, lists its tools, prints what came back and exits. It takes the
 * engine URL as its argument; with none it starts the stand-in engine (stubs/) on a free loopback port.
 */
package com.draletra.worker.swaggerApi.examples

import java.net.URL

import akka.actor.ActorSystem
import akka.http.scaladsl.Http
import cats.implicits._
import com.draletra.worker.swaggerApi.client.EngineApiClient
import com.draletra.worker.swaggerApi.stubs.EngineStandIn

import scala.concurrent.Await
import scala.concurrent.duration._

object EngineExample {
  def main(args: Array[String]): Unit = {
    implicit val system: ActorSystem = ActorSystem("engine-example")
    import system.dispatcher
    try {
      val url = args.headOption.getOrElse(Await.result(new EngineStandIn().start(), 30.seconds))
      val engine = EngineApiClient(new URL(url))
      val calls = for {
        health <- engine.health.health()
        tools  <- engine.toolsInformation.listTools()
      } yield (health, tools)
      Await.result(calls.value, 30.seconds) match {
        case Right((health, tools)) =>
          println(s"Engine at $url")
          println(s"health: ${health.fold(_.message.getOrElse("(no message)"))}")
          tools.fold(
            list => list.data.foreach(t => println(s"tool ${t.uuid}: ${t.name} ${t.version}, on by default: ${t.enabledByDefault}")),
            error => println(s"tools: bad request: ${error.message}"),
            error => println(s"tools: engine error: ${error.message}"))
        case Left(Right(response)) => println(s"undeclared status ${response.status}")
        case Left(Left(error))      => println(s"failed: $error")
      }
    } finally Await.result(Http().shutdownAllConnectionPools().flatMap(_ => system.terminate()), 30.seconds)
  }
}

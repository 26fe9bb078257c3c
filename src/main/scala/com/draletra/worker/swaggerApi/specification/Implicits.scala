package com.draletra.worker.swaggerApi.specification

import java.net.URLEncoder

/**
 * How the clients turn values into URI text: Show gives a value's text, AddPath a path segment and
 * AddArg a query argument. Formatter percent-encodes, so the engine reads back the exact value.
 */
object Implicits {
  private def encode(text: String): String = URLEncoder.encode(text, "UTF-8").replace("+", "%20")

  abstract class Show[T] {
    def show(value: T): String
  }
  object Show {
    def build[T](f: T => String): Show[T] = new Show[T] {
      def show(value: T): String = f(value)
    }
    implicit val showString: Show[String] = build(identity)
    implicit val showInt: Show[Int] = build(_.toString)
    implicit val showLong: Show[Long] = build(_.toString)
  }

  abstract class AddPath[T] {
    def addPath(value: T): String
  }
  object AddPath {
    def build[T](f: T => String): AddPath[T] = new AddPath[T] {
      def addPath(value: T): String = f(value)
    }
    implicit def addShowablePath[T](implicit ev: Show[T]): AddPath[T] = build(ev.show)
  }

  /**
   * Gives "key=value&" for a value, nothing for None, and the key once per item of an Iterable.
   */
  abstract class AddArg[T] {
    def addArg(key: String, value: T): String
  }
  object AddArg {
    def build[T](f: String => T => String): AddArg[T] = new AddArg[T] {
      def addArg(key: String, value: T): String = f(key)(value)
    }
    implicit def addShowableArg[T](implicit ev: Show[T]): AddArg[T] =
      build(key => value => s"${encode(key)}=${encode(ev.show(value))}&")
    implicit def addIterableArg[T](implicit ev: AddArg[T]): AddArg[Iterable[T]] =
      build(key => values => values.map(ev.addArg(key, _)).mkString)
    implicit def addOptionArg[T](implicit ev: AddArg[T]): AddArg[Option[T]] =
      build(key => value => value.fold("")(ev.addArg(key, _)))
  }

  object Formatter {
    def addPath[T](value: T)(implicit ev: AddPath[T]): String = encode(ev.addPath(value))
    def addArg[T](key: String, value: T)(implicit ev: AddArg[T]): String = ev.addArg(key, value)
  }
}

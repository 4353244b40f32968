package dev.galmelia.pixelpet.net

/**
 * The backend address: the `pixelpet.backend` system property when set (a run or test points it at
 * a local stand-in such as http://127.0.0.1:8787), else [default], the address named at the call.
 */
fun backendUrl(default: String): String = System.getProperty("pixelpet.backend") ?: default

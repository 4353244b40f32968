package dev.galmelia.pixelpet.account

typealias ValidationOk = auth.Ok

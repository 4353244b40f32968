package app.auth

typealias AuthStore = auth.AuthRepository

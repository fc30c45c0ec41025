#!/bin/sh
# Calls the backend stand-in (stubs/backend) with the headers the app's SecuritySigningInterceptor
# adds: X-Timestamp, X-Nonce and X-Signature = hex HMAC-SHA256 of "METHOD|path?query|ts|nonce|body".
# Usage: stubs/backend/signed-curl.sh METHOD PATH [BODY [curl options...]]
#   stubs/backend/signed-curl.sh GET '/api/v1/movies/?page=2'
#   stubs/backend/signed-curl.sh POST /api/v1/auth/login/ '{"email":"alex.stone@mail.example","password":"cinelix123"}'
#   stubs/backend/signed-curl.sh GET /api/v1/contact/ '' -H 'Authorization: Token <token>'
# BASE (default http://127.0.0.1:8080) and SECRET (default YOUR_HMAC_SECRET) come from the environment.
set -e
METHOD=$1; P=$2; BODY=${3-}
shift $(( $# < 3 ? $# : 3 ))
BASE=${BASE:-http://127.0.0.1:8080}; SECRET=${SECRET:-YOUR_HMAC_SECRET}
TS=$(date +%s); NONCE=$(openssl rand -hex 16)
SIG=$(printf '%s|%s|%s|%s|%s' "$METHOD" "$P" "$TS" "$NONCE" "$BODY" | openssl dgst -sha256 -hmac "$SECRET" | sed 's/^.* //')
[ -n "$BODY" ] && set -- --data-binary "$BODY" -H 'Content-Type: application/json' "$@"
exec curl -sS -i -X "$METHOD" "${BASE%/}$P" -H "X-Timestamp: $TS" -H "X-Nonce: $NONCE" -H "X-Signature: $SIG" "$@"

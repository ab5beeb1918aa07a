#!/bin/sh
# Sai com 0 se o processo cujo pid estah no arquivo dado estah vivo.
# Uso: existe_processo.sh <arquivo.pid>
[ -f "$1" ] || exit 1
pid=$(cat "$1")
[ -n "$pid" ] || exit 1
kill -0 "$pid" 2>/dev/null || exit 1
# um processo zumbi (morto, ainda nao recolhido) nao conta como vivo
if [ -r "/proc/$pid/status" ] && grep -q '^State:[[:space:]]*Z' "/proc/$pid/status"; then
    exit 1
fi
exit 0

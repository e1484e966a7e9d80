-- Prosody config for the test runs: the IM server that com.belnovan.uas.Smack logs in to.
-- start.sh sets UAS_PROSODY_DIR to the folder it makes; data, pid file and log live there.
-- Clients connect on 127.0.0.1:5222 without TLS; the XMPP domain is "localhost".

run_as_root = true
pidfile = ENV_UAS_PROSODY_DIR .. "/prosody.pid"
data_path = ENV_UAS_PROSODY_DIR .. "/data"
log = { info = ENV_UAS_PROSODY_DIR .. "/prosody.log" }
certificates = ENV_UAS_PROSODY_DIR .. "/certs"

modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "posix" }
modules_disabled = { "s2s"; "tls" }

c2s_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = {}
s2s_ports = {}

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"

VirtualHost "localhost"
